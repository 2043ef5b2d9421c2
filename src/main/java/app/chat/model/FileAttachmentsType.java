/*
 * Stateless AttachmentsType subclass exposing one shared INSTANCE, adding nothing.
 */
package app.chat.model;

public final class FileAttachmentsType extends AttachmentsType {
    public static final FileAttachmentsType INSTANCE = new FileAttachmentsType();

    public FileAttachmentsType() {
        super(null);
    }
}
