package app.contacts.chips;

import org.talnefen.messenger.database.database.Contact;

import app.ui.contacts.ContactsAdapter;

/**
 * Clears the online flag on one adapter row and redraws that row.
 */
public final class MarkContactOfflineRunnable implements Runnable {

    public final AbstractContactsPresenter presenter;
    public final Contact contact;

    @Override
    public final void run() {
        final AbstractContactsPresenter presenter = this.presenter;
        final Contact contact = this.contact;

        ContactsAdapter adapter = presenter.adapter;
        if (adapter != null) {
            // The contact is expected in visibleContacts, since indexOf uses equals. The flag is set
            // on the stored element, which may be a different instance than contact.
            int indexOfContact = adapter.visibleContacts.indexOf(contact);
            adapter.visibleContacts.get(indexOfContact).fromInternet = false;
            adapter.notifyItemChanged(indexOfContact);
        }

    }

    public MarkContactOfflineRunnable(AbstractContactsPresenter presenter, Contact contact) {
        super();
        this.presenter = presenter;
        this.contact = contact;
    }
}
