/*
 * Stateless AttachmentsType subclass, shared as a single INSTANCE, without members.
 */
package app.chat.model;

public final class ImageAttachmentsType extends AttachmentsType {
    public static final ImageAttachmentsType INSTANCE = new ImageAttachmentsType();

    public ImageAttachmentsType() {
        super(null);
    }
}
