/*
 * Fills a notification preview's text and icon for one attachment. It picks a themed icon and a
 * singular or plural label from ThemeResolver by the attachment type's ordinal and the count.
 * setAttachmentText then lays out the caption and label. Image and video previews also load the
 * attachment into the ImageView with a themed placeholder. The binder has no state apart from its
 * shared INSTANCE, so calls need no order.
 */
package app.ticket.notification;

import org.talnefen.messenger.R;
import android.annotation.SuppressLint;
import org.koin.java.KoinJavaComponent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.types.AttachmentType;
import app.image.load.ImageLoader;
import app.theme.api.ThemeResolver;



import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import org.talnefen.messenger.database.database.Attachment;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

public final class AttachmentViewBinder implements KoinComponent {
    /**
     * TicketClickListener also passes this instance to KoinHolder as the Koin component it
     * resolves services through.
     */
    public static final AttachmentViewBinder INSTANCE = new AttachmentViewBinder();

    /**
     * Layout rules: with a null caption, or one StringsKt.isBlank accepts, only label and one line break are
     * shown. With caption but no label, caption is shown with two breaks. With both, "Hi" and "Photo" give
     * "Hi [Photo] \r\n\r\n". A null textView is left alone.
     */
    @SuppressLint("SetTextI18n")
    public final void setAttachmentText(String caption, String label, TextView textView) {
        if (caption == null || StringsKt.isBlank(caption)) {
            if (textView != null) {
                // A null label becomes empty, so a blank caption with no label gives just "\r\n".
                textView.setText(Intrinsics.stringPlus(label == null ? "" : label, "\r\n"));
            }
        } else if (label == null) {
            if (textView != null) {
                textView.setText(Intrinsics.stringPlus(caption, "\r\n\r\n"));
            }
        } else if (textView != null) {
            textView.setText(caption + " [" + label + "] \r\n\r\n");
        }
    }

    /**
     * Branches on attachmentType.ordinal(): 1 uses document icon and labels, 2 image labels plus
     * loading, 3 the fixed audio label, 4 video labels plus loading, and any other ordinal shows
     * the caption only. textView and imageView may be null, and attachment is read only by the
     * image and video loads.
     */
    @SuppressLint({"SetTextI18n"})
    public final void bindAttachment(String caption, TextView textView, AttachmentType attachmentType, int count, ImageView imageView, Attachment attachment) {
        String label;
        if (imageView != null) {
            // The view is made visible before branching. Ordinals other than 1 to 4 set no image,
            // so whatever drawable the view already holds stays shown.
            imageView.setVisibility(View.VISIBLE);
        }
        // Branches depend on the declaration order of AttachmentType's constants; reordering them
        // changes which branch runs.
        int ordinal = attachmentType.ordinal();
        if (ordinal == 1) {
            if (imageView != null) {
                imageView.setImageResource(((ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getDrawableResId(R.attr.previewDocumentIcon));
            }
            // A count of 2 or more selects the multipleDocuments key; a count of 1, 0 or a
            // negative number selects documents.
            if (count > 1) {
                label = ((ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString("multipleDocuments");
                Intrinsics.checkNotNullExpressionValue(label, "{ // документ или документы\n                    get<ResourceService>().getString(\"multipleDocuments\")\n                }");
            } else {
                label = ((ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString("documents");
                Intrinsics.checkNotNullExpressionValue(label, "{\n                    get<ResourceService>().getString(\"documents\")\n                }");
            }
            setAttachmentText(caption, label, textView);
        } else if (ordinal != 2) {
            if (ordinal == 3) {
                if (imageView != null) {
                    imageView.setImageResource(((ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getDrawableResId(R.attr.previewAudioIcon));
                }
                // Audio shows only its fixed label, and the caption is not used.
                if (textView != null) {
                    textView.setText(Intrinsics.stringPlus(((ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString("audioMessage"), "\r\n"));
                }
            } else if (ordinal != 4) {
                // Other types pass a null label, so only caption is shown, followed by two line
                // breaks.
                setAttachmentText(caption, null, textView);
            } else {
                // Same plural rule as for documents: counts above 1 use videoFiles, others use
                // videoFile.
                if (count > 1) {
                    label = ((ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString("videoFiles");
                    Intrinsics.checkNotNullExpressionValue(label, "{ // видеозапись или видеозаписи\n                    get<ResourceService>().getString(\"videoFiles\")\n                }");
                } else {
                    label = ((ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString("videoFile");
                    Intrinsics.checkNotNullExpressionValue(label, "{\n                    get<ResourceService>().getString(\"videoFile\")\n                }");
                }
                setAttachmentText(caption, label, textView);
                if (imageView != null) {
                    // The view's current width and height are passed in, and both are 0 if the
                    // view has not been laid out yet.
                    new ImageLoader(((ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getDrawableResId(R.attr.previewImagePlaceholder), false, false, 6).load(attachment, imageView, null, imageView.getWidth(), imageView.getHeight());
                }
            }
        } else {
            // Counts above 1 use the images key, others use picture; the image load below follows
            // the same path as the video branch.
            if (count > 1) {
                label = ((ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString("images");
                Intrinsics.checkNotNullExpressionValue(label, "{ // изображение или изображения\n                    get<ResourceService>().getString(\"images\")\n                }");
            } else {
                label = ((ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString("picture");
                Intrinsics.checkNotNullExpressionValue(label, "{\n                    get<ResourceService>().getString(\"picture\")\n                }");
            }
            setAttachmentText(caption, label, textView);
            if (imageView != null) {
                new ImageLoader(((ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getDrawableResId(R.attr.previewImagePlaceholder), false, false, 6).load(attachment, imageView, null, imageView.getWidth(), imageView.getHeight());
            }
        }
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
