/*
 * Shows a preview for a media file given by Uri and keeps a process-wide cache from that Uri to
 * the resolved FileAttachment. On a cache miss, loadFullSize schedules a task that builds the
 * preview with PreviewCreator, caches it and posts ImageShowLambda through the weak holder. On a
 * cache hit, it runs ShowCachedLambda on the UI thread directly. Both paths end in
 * showCachedPreview followed by the optional callback. loadPlaceholder separately binds a
 * theme-resolved drawable sized to an attachment.
 */
package app.image.load;

import org.talnefen.messenger.R;
import android.content.Context;
import org.koin.java.KoinJavaComponent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import app.attachment.meta.PreviewCreator;
import app.attachment.meta.VideoAttachment;
import app.async.UiThreads;
import app.async.WeakHolder;
import app.chain.file.FileAttachment;
import app.core.AttachmentSize;
import app.core.AttachmentSizer;
import app.image.render.loader.ImageViewBinder;
import app.theme.api.ThemeResolver;

import app.di.KoinHolder;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.talnefen.messenger.database.database.Attachment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class ImageLoader2 implements KoinComponent {
    public static final ImageLoader2 INSTANCE = new ImageLoader2();
    /**
     * Synchronized because loadFullSize reads it wherever it is called, while LoadPreviewLambda
     * writes it from the task submitted through submitWeak.
     */
    public static final Map<Uri, FileAttachment> cache = Collections.synchronizedMap(new LinkedHashMap<>());

    public final void loadFullSize(Uri fullSizeFile, ImageView imageView, int mode, Function1<? super FileAttachment, Unit> callback) {
        Intrinsics.checkNotNullParameter(fullSizeFile, "fullSizeFile");
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        // A null result covers both a missing key and a key mapped to null. A Uri whose cached
        // preview is null is therefore rebuilt on every call.
        FileAttachment fileAttachment = cache.get(fullSizeFile);
        if (fileAttachment == null) {
            // Cache miss: the preview is built asynchronously, so the view update and the callback
            // both happen later.
            UiThreads.submitWeak(this, null, new LoadPreviewLambda(fullSizeFile, imageView, mode, callback), 1);
        } else {
            Context context = imageView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "imageView.context");
            // Cache hit: skips PreviewCreator and only moves to the UI thread through the view's
            // context, to show the preview and fire the callback.
            UiThreads.runOnUiThread(context, new ShowCachedLambda(fileAttachment, imageView, mode, callback));
        }
    }

    public final void loadPlaceholder(ImageView imageView, Attachment attach) {
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        Intrinsics.checkNotNullParameter(attach, "attach");
        ThemeResolver themeResolver = (ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null);
        // Resolves the placeholder drawable from a theme attribute id
        int placeholder = themeResolver.getDrawableResId(R.attr.attachmentFileBackground);
        // The same theme drawable serves as both the image and its fallback, sized to the
        // attachment's own width and height.
        ImageViewBinder.loadResource(ImageViewBinder.INSTANCE, placeholder, imageView, attach.getWidth(), attach.getHeight(), placeholder, null, 32);
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    /**
     * Does nothing unless the entry is a VideoAttachment. For null or other FileAttachment types
     * the view is left untouched, although both callers still invoke their callback afterwards.
     */
    public static final void showCachedPreview(ImageLoader2 imageLoader2, FileAttachment fileAttachment, ImageView imageView, int mode) {
        if (fileAttachment == null) {
            return;
        }
        VideoAttachment videoAttachment = null;
        if (fileAttachment instanceof VideoAttachment) {
            videoAttachment = (VideoAttachment) fileAttachment;
        }
        if (videoAttachment == null) {
            return;
        }
        AttachmentSize attachmentSize;
        // Mode 2 fits the preview's width and height into the full display size from the context
        // provider. Any other mode sizes it through applyImageSize against the target view.
        if (mode == 2) {
            AttachmentSizer attachmentSizer = AttachmentSizer.INSTANCE;
            Context context = KoinHolder.getContextProvider(imageLoader2).getContext();
            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            int width = dm.widthPixels;

            DisplayMetrics dm2 = KoinHolder.getContextProvider(imageLoader2).getContext().getResources().getDisplayMetrics();
            int height = dm2.heightPixels;

            attachmentSize = attachmentSizer.computeFittedSize(width, height, videoAttachment.width, videoAttachment.height);
        } else {
            AttachmentSizer attachmentSizer2 = AttachmentSizer.INSTANCE;
            Context context2 = KoinHolder.getContextProvider(imageLoader2).getContext();
            attachmentSize = attachmentSizer2.applyImageSize(context2, videoAttachment.width, videoAttachment.height, imageView);
        }

        int width2 = attachmentSize.width;
        int height2 = attachmentSize.height;
        ImageViewBinder imageViewBinder = ImageViewBinder.INSTANCE;
        File file = ((VideoAttachment) fileAttachment).file;
        Uri fromFile = Uri.fromFile(file);
        Intrinsics.checkNotNullExpressionValue(fromFile, "fromFile(localCreatedPreview.file)");
        ImageViewBinder.loadUriDefault(imageViewBinder, fromFile, imageView, width2, height2, 0, null, 32);
    }

    /**
     * Body of the background task: builds the preview, caches it under the original Uri even when
     * the result is null, then posts the display step back through the holder.
     */
    public static final class LoadPreviewLambda extends Lambda implements Function1 {
        public final Uri fullSizeFile;
        public final ImageView imageView;
        public final int mode;
        public final Function1<FileAttachment, Unit> callback;

        public LoadPreviewLambda(Uri fullSizeFile, ImageView imageView, int mode, Function1<? super FileAttachment, Unit> callback) {
            super(1);
            this.fullSizeFile = fullSizeFile;
            this.imageView = imageView;
            this.mode = mode;
            this.callback = (Function1<FileAttachment, Unit>) callback;
        }

        @Override
        public Object invoke(Object o) {
            WeakHolder holder = (WeakHolder) o;
            Intrinsics.checkNotNullParameter(holder, "$this$doAsync");

            ImageLoader2 imageLoader2 = ImageLoader2.INSTANCE;
            Uri uri = fullSizeFile;
            FileAttachment fileAttachment = new PreviewCreator().resolveMediaPreview(uri);
            // Caching happens before posting, so a later loadFullSize for the same Uri takes the
            // cache-hit path even while this display is still pending.
            ImageLoader2.cache.put(uri, fileAttachment);
            UiThreads.postIfAlive(holder, new ImageShowLambda(fileAttachment, imageView, mode, callback));
            return Unit.INSTANCE;
        }
    }

    /**
     * UI-thread body for the cache-hit path; its Context argument is only null-checked.
     */
    public static final class ShowCachedLambda extends Lambda implements Function1 {
        public final FileAttachment fileAttachment;
        public final ImageView imageView;
        public final int mode;
        public final Function1<FileAttachment, Unit> callback;

        public ShowCachedLambda(FileAttachment fileAttachment, ImageView imageView, int mode, Function1<? super FileAttachment, Unit> callback) {
            super(1);
            this.fileAttachment = fileAttachment;
            this.imageView = imageView;
            this.mode = mode;
            this.callback = (Function1<FileAttachment, Unit>) callback;
        }

        @Override
        public Object invoke(Object o) {
            Intrinsics.checkNotNullParameter((Context) o, "$this$runOnUiThread");
            ImageLoader2.showCachedPreview(ImageLoader2.INSTANCE, fileAttachment, imageView, mode);
            Function1<FileAttachment, Unit> function1 = callback;
            if (function1 != null) {
                function1.invoke(fileAttachment);
            }
            return Unit.INSTANCE;
        }
    }
}
