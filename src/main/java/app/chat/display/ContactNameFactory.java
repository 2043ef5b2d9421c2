package app.chat.display;

import java.util.LinkedHashMap;

import org.talnefen.messenger.database.database.Contact;

public final class ContactNameFactory {
    public static final ContactNameFactory INSTANCE = null;
    /** INSTANCE under the name the contact lists reach the factory by. */
    public static final ContactNameFactory NONE = INSTANCE;

    static {
        new LinkedHashMap<>();
    }

    /**
     * Builds a new ContactName on every call, so two calls never return the same object.
     */
    public static final ContactName create(Contact contact) {
        return new ContactName(contact);
    }

    /** create under the name the ticket members' chips call it by. */
    public static final ContactName from(Contact contact) {
        return create(contact);
    }
}
