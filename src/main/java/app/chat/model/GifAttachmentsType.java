/*
 * Stateless AttachmentsType subclass with a shared INSTANCE and no fields.
 */
package app.chat.model;

public final class GifAttachmentsType extends AttachmentsType {
    public static final GifAttachmentsType INSTANCE = new GifAttachmentsType();

    public GifAttachmentsType() {
        super(null);
    }
}
