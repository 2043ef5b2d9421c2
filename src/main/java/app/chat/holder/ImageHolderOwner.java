/*
 * Chat context that loads image thumbnails into a view at a given size, tells whether an
 * attachment can load, and hears zoom touches.
 */
package app.chat.holder;

import android.widget.ImageView;
import android.widget.ProgressBar;

import app.core.model.Attachment2;

public interface ImageHolderOwner extends ChatContext {

    void loadThumbnail(Attachment2 attachment, ImageView imageView, ProgressBar progressBar, int width, int height);

    boolean canLoad(Attachment2 attachment, ImageView iv);

    void onImageTouched(ImageAttachmentHolder holder, boolean touched);

}
