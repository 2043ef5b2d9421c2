/*
 * Declares four callbacks, each given the Contact on which a contact-list action took place.
 */
package app.ui.contacts;

import org.talnefen.messenger.database.database.Contact;

public interface ContactActionListener {
    void onContactAdded(Contact contact);

    void onContactDeleted(Contact contact);

    void onContactOpened(Contact contact);

    void onContactSelected(Contact contact);
}
