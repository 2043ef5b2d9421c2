/*
 * Stateless AttachmentsType subclass with one shared INSTANCE and no members.
 */
package app.chat.model;

public final class ContactAttachmentsType extends AttachmentsType {
    public static final ContactAttachmentsType INSTANCE = new ContactAttachmentsType();

    public ContactAttachmentsType() {
        super(null);
    }
}
