/*
 * Host callbacks: ContactClickListener calls openContact, and ContactTouchListener calls
 * showContactMenu.
 */
package app.contact.members;

import org.talnefen.messenger.database.database.Contact;

public interface ContactActivityCallbacks {
    void openContact(long contactId);

    void showContactMenu(Contact contact);
}
