/*
 * Source of local contacts and of the online state the search checks.
 */
package app.contacts.ui.search;

import java.util.List;

import org.talnefen.messenger.database.database.Contact;

public interface ContactsProvider {
    List<Contact> loadContacts();

    boolean isOnline();
}
