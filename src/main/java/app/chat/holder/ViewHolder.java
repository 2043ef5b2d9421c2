/*
 * Chat list row for a photo or video attachment that binds a preview image, a play button and a
 * progress bar from an Attachment and routes clicks to its owner. updateItem drives binding: it
 * stores the attachment, loads the preview or local file, sets progress from download or chain
 * state, and installs a PreviewClickListener. findPlayableAttachment locates a locally ready file
 * and is shared by the icon loader submitted through UiThreads and by the click listener. Download
 * callbacks from the base class swap the play icon, and onDownloaded rebinds at most once per
 * attachment id, tracked in loadedIds.
 */
package app.chat.holder;

import android.graphics.drawable.Drawable;
import org.koin.java.KoinJavaComponent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.async.UiThreads;
import app.async.WeakHolder;
import app.chain.api.ChainStore;
import app.chain.file.FileAttachment;
import app.chat.model2.ChatItem;
import app.core.AttachmentSize;
import app.core.AttachmentSizer;
import app.display.FileSizeUtil;
import app.filecache.store.FileStore;
import app.image.load.ImageLoader2;
import app.di.KoinHolder;
import app.theme.api.ThemeResolver;
import app.ui.click.DownloadedFileMetadata;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.talnefen.messenger.R;
import org.talnefen.messenger.database.database.Attachment;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

public final class ViewHolder extends ChatItemHolder implements KoinComponent {

    /**
     * Screen callbacks used here for secret-chat state, the activity, thumbnail loading and click
     * hand-off; set once in the constructor.
     */
    public final AttachmentCallbacks owner;
    public SimpleDraweeView previewImage;
    public ImageView playButton;
    public ProgressBar progressBar;
    /**
     * The attachment last bound by updateItem; it stays null until the first bind, and
     * getMessageId reports -1 while it is null.
     */
    public Attachment currentAttachment;
    public final View containerView;
    /**
     * Ids whose download completion has already triggered a rebind in onDownloaded; nothing here
     * removes entries, so each id rebinds at most once per holder.
     */
    public final List<Long> loadedIds;

    /**
     * Returns the attachment or one of its full-size origins whose file is ready for the owner's
     * secret mode, or null; FileStore and the database are queried on every call.
     */
    public final Attachment findPlayableAttachment(Attachment attachment) {
        if (attachment.isVideo()) {
            Attachment mes = attachment;
            // If the file pointed to by this attachment is ready, then we immediately return it.
            FileStore fileStore = (FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null);
            if (fileStore.isAttachmentReady(mes.getId(), owner.isSecret())) {
                return attachment;
            }

            // Otherwise, we look up the full size origins stored for its preview. The first one
            // that is ready is remembered and returned instead.
            Number previewId = mes.getPreviewId();
            // A video without a preview id has no origins to search, so it returns null here
            // without reaching the preview check below.
            if (previewId == null) {
                return null;
            }
            long previewIdLong = previewId.longValue();

            List<Attachment> cached = KoinHolder.getDatabaseService(this).findAllFullSizeOriginsByPreviewId(previewIdLong);
            Intrinsics.checkNotNullExpressionValue(cached, "database.findAllFullSizeOriginsByPreviewId(previewId)");
            for (Attachment file : cached) {
                FileStore fileRegistry = (FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null);
                // Null entries in the origin list are tested as id -1 rather than skipped.
                boolean ready = fileRegistry.isAttachmentReady(file == null ? -1L : file.getId(), owner.isSecret());
                if (ready) {
                    // Storing the hit as the full-size origin lets later reads of
                    // getFullSizeOrigin, such as the progress check in updateItem, see it.
                    mes.setFullSizeOrigin(file);
                    return file;
                }
            }
        }
        // For a preview, check its full size origin first, then the other origins stored for this preview.
        if (attachment.isPreview()) {
            FileStore fileRegistry1 = (FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null);
            Attachment attachToTest = attachment;
            // With no origin set, the check runs on -1. Example: preview 30 with no origin queries
            // -1, then searches the origins stored under id 30.
            boolean ready = fileRegistry1.isAttachmentReady(
                    attachToTest.getFullSizeOrigin() == null ? -1L : attachToTest.getFullSizeOrigin().getId(), owner.isSecret());
            if (ready) {
                return attachment.getFullSizeOrigin();
            } else {
                // Here the preview's own id is the key, whereas the video branch searches by
                // getPreviewId.
                List<Attachment> cached = KoinHolder.getDatabaseService(this).findAllFullSizeOriginsByPreviewId(attachment.getId());
                Intrinsics.checkNotNullExpressionValue(cached, "database.findAllFullSizeOriginsByPreviewId(attachToTest.id)");
                for (Attachment file : cached) {
                    FileStore fileRegistry = (FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null);
                    boolean ready2 = fileRegistry.isAttachmentReady(file == null ? -1L : file.getId(), owner.isSecret());
                    if (ready2) {
                        attachToTest.setFullSizeOrigin(file);
                        return file;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Shows the play button, picks its icon in work submitted through UiThreads, and starts the
     * thumbnail load at a size fitted to the activity; a null item changes nothing.
     */
    public final void loadPreview(Attachment item) {
        if (item == null) {
            return;
        }
        playButton.setVisibility(View.VISIBLE);
        final class PlayIconLoader extends Lambda implements Function1 {
            PlayIconLoader() {
                super(1);
            }

            @Override
            public Unit invoke(Object obj) {
                WeakHolder it = (WeakHolder) obj;
                Intrinsics.checkNotNullParameter(it, "$this$doAsync");
                Attachment playable = ViewHolder.this.findPlayableAttachment(item);
                int resId;
                // A playable file takes priority. Otherwise the icon depends on isDownloading
                // for the full-size origin, which is queried as -1 when there is none.
                if (playable != null) {
                    resId = R.attr.attachmentAudioIcon;
                } else {
                    FileSizeUtil fileSizeUtil = FileSizeUtil.instance;
                    Attachment fullSizeOrigin = item.getFullSizeOrigin();
                    boolean spaceAvailable = fileSizeUtil.isDownloading(fullSizeOrigin == null ? -1L : fullSizeOrigin.getId());
                    if (spaceAvailable) {
                        resId = R.attr.fileAttachmentDownloadIcon;
                    } else {
                        resId = R.attr.fileAttachmentRetryIcon;
                    }
                }
                // The chosen attribute is handed to PlayButtonImageUpdater through
                // UiThreads.postIfAlive with the same WeakHolder, instead of being set on the
                // button here.
                UiThreads.postIfAlive(it, new PlayButtonImageUpdater(ViewHolder.this, resId));
                return Unit.INSTANCE;
            }
        }
        UiThreads.submitWeak(this, null, new PlayIconLoader(), 1);
        // applyImageSize takes the item's stored width and height and the target view, and its
        // result is the size the thumbnail is requested at.
        AttachmentSize attachSize = AttachmentSizer.INSTANCE.applyImageSize(owner.getActivity(), item.getWidth(), item.getHeight(), previewImage);
        int width = attachSize.width;
        int height = attachSize.height;
        owner.loadThumbnail(item, previewImage, progressBar, width, height);
    }

    /**
     * On the main looper the rebind is immediate. From any other thread it is posted as an
     * AttachmentBindTask to a main-looper Handler, so view changes stay on the main thread.
     */
    @Override
    public void onItemUpdated(ChatItem chatItem) {
        Intrinsics.checkNotNullParameter(chatItem, "chatItem");
        Looper mainLooper = Looper.getMainLooper();
        if (Intrinsics.areEqual(mainLooper, Looper.myLooper())) {
            updateItem(chatItem, getAdapterPosition());
            return;
        }
        // Looper.prepare runs only on a thread without a looper; the Handler itself is always
        // bound to the main looper.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        (new Handler(Looper.getMainLooper())).post((Runnable) (new AttachmentBindTask(this, chatItem)));
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override
    public long getMessageId() {
        Attachment attachment = this.currentAttachment;
        return attachment == null ? -1L : attachment.getId();
    }

    /**
     * Rebinds from a chat item; anything that is not an Attachment returns at once without
     * touching the views or currentAttachment.
     */
    @Override
    public void updateItem(ChatItem chatAdapted, int position) {
        Intrinsics.checkNotNullParameter(chatAdapted, "chatAdapted");
        Attachment currentAttachment2 = chatAdapted instanceof Attachment ? (Attachment) chatAdapted : null;
        if (currentAttachment2 == null) {
            return;
        } else {
            currentAttachment = currentAttachment2;
            // A preview is shown as itself, an attachment with a preview through that preview, and
            // one with neither through its own local file.
            if (currentAttachment2.isPreview()) {
                loadPreview(currentAttachment2);
            } else if (currentAttachment2.hasPreview()) {
                loadPreview(currentAttachment2.getPreview());
            } else if (currentAttachment2.hasNoPreview()) {
                Attachment mes = currentAttachment2;
                // Negative ids skip the FileStore availability check and go straight to
                // showPreviewImage.
                boolean temp = mes.getId() < 0;
                if (temp) {
                    showPreviewImage(mes);
                } else {
                    boolean attachmentAvailable = KoinHolder.getFileStore(this).isAttachmentAvailable(mes.getId(), this.owner.isSecret());
                    boolean exists = attachmentAvailable;
                    if (attachmentAvailable) {
                        showPreviewImage(mes);
                        // The preview is shown first. If its device URI is not cached,
                        // PreviewSaveTask follows up with the availability flag, which is always
                        // true at this point.
                        boolean cached = KoinHolder.getFileStore(this).isCached(mes.getDeviceFileUri());
                        if (!cached) {
                            UiThreads.submitWeak(this, null, new PreviewSaveTask(exists, this, mes), 1);
                        }
                    }
                }
            }
        }
        final Attachment mes = currentAttachment2;
        // Non-negative ids check the download state of the item, then of its full-size origin;
        // negative ids ask the ChainStore with the id negated. Example: id -42 in ticket 5 checks
        // containsMember(5, 42).
        if (mes.getId() >= 0) {
            FileSizeUtil fileSizeUtil = FileSizeUtil.instance;
            boolean available = fileSizeUtil.isDownloading(mes.getId());
            if (available) {
                setProgress(mes.getProgress(), 0);
            } else {
                Attachment fullSizeOrigin = mes.getFullSizeOrigin();
                boolean available2 = fileSizeUtil.isDownloading(fullSizeOrigin == null ? -1L : fullSizeOrigin.getId());
                if (available2) {
                    Attachment fullSizeOrigin1 = mes.getFullSizeOrigin();
                    setProgress(fullSizeOrigin1 == null ? 0 : fullSizeOrigin1.getProgress(), 0);
                } else {
                    // When no download is in progress, the progress is cleared by passing 0 and 8.
                    setProgress(0, 8);
                }
            }
        } else {
            ChainStore chainStore = (ChainStore) getKoin().get(Reflection.getOrCreateKotlinClass(ChainStore.class), null, null);
            if (chainStore.containsMember(mes.getTicketId(), -mes.getId())) {
                setProgress(mes.getProgress(), 0);
            } else {
                setProgress(0, 8);
            }
        }

        // A single listener serves both the image and the button and captures the attachment bound
        // now.
        PreviewClickListener clickListener = new PreviewClickListener(this, mes);
        this.previewImage.setOnClickListener((View.OnClickListener) clickListener);
        this.playButton.setOnClickListener((View.OnClickListener) clickListener);
    }

    @Override
    public void reset() {
        super.reset();
        // After the base reset, the previous preview is cleared by setting resource 0.
        previewImage.setActualImageResource(0);
    }

    @Override
    public View getContainerView() {
        return this.containerView;
    }

    @Override
    public ProgressBar getProgressBar() {
        return this.progressBar;
    }

    @Override
    public void onItemDetached(ChatItem chatAdapted, int position) {
        Intrinsics.checkNotNullParameter(chatAdapted, "chatAdapted");
    }

    /**
     * After base handling, it fetches the item at the current position from the owner and rebinds
     * once per attachment id. Example: two completion calls for id 12 rebind only on the first,
     * and a later completion for id 13 rebinds again.
     */
    @Override
    public void onDownloaded(Attachment attachment, long offset, DownloadedFileMetadata file) {
        Intrinsics.checkNotNullParameter(attachment, "attachment");
        Intrinsics.checkNotNullParameter(file, "file");
        super.onDownloaded(attachment, offset, file);

        int pos = getAdapterPosition();
        ChatItem item = owner.getChatAt(pos);
        if (!loadedIds.contains(attachment.getId())) {
            updateItem(item, pos);
            loadedIds.add(attachment.getId());
        }
    }

    /**
     * After base failure handling, the play button shows the retry icon.
     */
    @Override
    public void onFail(Attachment attachment, Throwable error) {
        Intrinsics.checkNotNullParameter(attachment, "attachment");
        super.onFail(attachment, error);
        Drawable playImg = ((ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeDrawable(R.attr.fileAttachmentRetryIcon);
        playButton.setImageDrawable(playImg);
    }

    /**
     * After base start handling, the play button shows the download icon.
     */
    @Override
    public void onStart(long state) {
        super.onStart(state);
        Drawable cancelImg = ((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeDrawable(R.attr.fileAttachmentDownloadIcon);
        playButton.setImageDrawable(cancelImg);
    }

    /**
     * Loads an attachment's local file into the preview. When the device URI is absent or fails to
     * parse, the attachment goes to owner.onAttachmentClick instead and nothing is loaded.
     */
    public final void showPreviewImage(Attachment item) {
        String deviceFileUri = item.getDeviceFileUri();
        Uri localUri = null;
        if (deviceFileUri != null) {
            try {
                localUri = Uri.parse(deviceFileUri);
            } catch (Throwable th) {
            }
        }
        Uri uri = localUri;
        if (uri == null) {
            owner.onAttachmentClick(item);
            return;
        }
        // The placeholder goes in before loadFullSize starts, and the fallback reloads the same
        // placeholder if the loader reports a null FileAttachment.
        ImageLoader2.INSTANCE.loadPlaceholder(previewImage, item);
        final class PlaceholderFallback extends Lambda implements Function1 {
            PlaceholderFallback() {
                super(1);
            }

            @Override
            public Unit invoke(Object obj) {
                FileAttachment it = (FileAttachment) obj;
                if (it == null) {
                    ViewHolder viewHolder = ViewHolder.this;
                    Attachment it2 = item;
                    Objects.requireNonNull(viewHolder);
                    ImageLoader2.INSTANCE.loadPlaceholder(viewHolder.previewImage, it2);
                }
                return Unit.INSTANCE;
            }
        }
        ImageLoader2.INSTANCE.loadFullSize(uri, previewImage, 1, new PlaceholderFallback());
    }

    /**
     * Looks up the preview image, play button, progress bar and container by id; each checked
     * lookup throws if the view is missing from the layout.
     */
    public ViewHolder(View itemView, AttachmentCallbacks owner) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        Intrinsics.checkNotNullParameter(owner, "owner");
        this.owner = owner;
        SimpleDraweeView image = (SimpleDraweeView)itemView.findViewById(R.id.dialog_chat_image);
        Intrinsics.checkNotNullExpressionValue(image, "itemView.dialog_chat_image");
        this.previewImage = image;
        ImageView it = (ImageView)this.itemView.findViewById(R.id.playBtn);
        Intrinsics.checkNotNullExpressionValue(it, "itemView.playBtn");
        this.playButton = it;
        ProgressBar it2 = (ProgressBar)this.itemView.findViewById(R.id.progressBar);
        Intrinsics.checkNotNullExpressionValue(it2, "itemView.progressBar");
        this.progressBar = it2;
        this.loadedIds = new ArrayList<Long>();
        // Progress values set later are measured against 100; for example, 50 fills half the bar.
        this.progressBar.setMax(100);
        ConstraintLayout parseHolderLL = (ConstraintLayout)this.itemView.findViewById(R.id.parent_video_holder_layout);
        Intrinsics.checkNotNullExpressionValue(parseHolderLL, "itemView.parent_video_holder_layout");
        this.containerView = (View)parseHolderLL;
    }
}
