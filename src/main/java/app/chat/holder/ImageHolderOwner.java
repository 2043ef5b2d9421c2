package app.chat.holder;

import android.widget.ImageView;
import android.widget.ProgressBar;

import app.core.model.Attachment2;

/**
 * Loads images at the computed size and is told when a zoom starts or ends.
 */
public interface ImageHolderOwner extends ChatContext {

    void loadImage(Attachment2 attachment, ImageView imageView, ProgressBar progressBar, int width, int height);

    boolean canLoad(Attachment2 attachment, ImageView iv);

    void onImageTouched(ImageAttachmentHolder holder, boolean touched);

    /** Whether the shown image can be opened large (zoomed), as the image holder asks for it. */
    default boolean isPreviewable(Attachment2 attachment, ImageView iv) {
        return canLoad(attachment, iv);
    }

}
