/*
 * Keeps the contacts view for use as a ChipsInputLayout.d listener; the class declares nothing
 * beyond its constructor and that field.
 */
package app.contacts.chips;

import com.fenroro.chips.ChipsInputLayout;

import org.talnefen.messenger.activity.contacts.ContactsView;

public final class ContactsChipsListener implements ChipsInputLayout.d {

    public final ContactsView contactsView;

    public ContactsChipsListener(final ContactsView contactsView) {
        super();
        this.contactsView = contactsView;
    }
}
