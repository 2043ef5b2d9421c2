/*
 * Click handler that passes a click on to the contacts view's presenter as its add action.
 */
package app.contacts.chips;

import android.view.View;

import org.talnefen.messenger.activity.contacts.ContactsView;

public final class ContactsActionClickListener implements View.OnClickListener {

    public final ContactsView contactsView;
    
    public ContactsActionClickListener(final ContactsView contactsView) {
        super();
        this.contactsView = contactsView;
    }
    
    @java.lang.Override
    public final void onClick(final android.view.View it) {
        ContactsPresenter it2 = this.contactsView.presenter;
        // The presenter field may be null; then the click is ignored.
        if (it2 != null) {
            it2.onAddClicked();
        }
    }
}
