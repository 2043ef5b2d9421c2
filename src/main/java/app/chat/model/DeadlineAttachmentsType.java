package app.chat.model;

/**
 * Marker for a draft that holds no attachments but a deadline; compare against INSTANCE.
 */
public final class DeadlineAttachmentsType extends AttachmentsType {
    public static final DeadlineAttachmentsType INSTANCE = new DeadlineAttachmentsType();

    public DeadlineAttachmentsType() {
        super(null);
    }
}
