/*
 * Creates a new ContactName for each Contact passed in and caches nothing, so two calls for the
 * same contact give separate wrappers.
 */
package app.chat.display;

import java.util.LinkedHashMap;

import org.talnefen.messenger.database.database.Contact;

public final class ContactNameFactory {
    public static final ContactNameFactory INSTANCE = null;

    static {
        new LinkedHashMap<>();
    }

    public static final ContactName create(Contact contact) {
        return new ContactName(contact);
    }
}
