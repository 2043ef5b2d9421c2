/*
 * Gives a holder the chat's secrecy flag, an image loader and attachments by position.
 */
package app.gallery.holders;

import app.core.model.Attachment2;
import app.image.load.ImageLoader;

public interface VideoHost {
    boolean isSecretChat();

    ImageLoader getImageLoader();

    Attachment2 getAttachment(int position);
}
