/*
 * Click handler that calls the presenter's onAddClicked, the same action
 * ContactsActionClickListener triggers.
 */
package app.contacts.chips;

import android.view.View;

import org.talnefen.messenger.activity.contacts.ContactsView;

public final class OpenSearchClickListener implements View.OnClickListener {

    public final ContactsView contactsView;
    
    public OpenSearchClickListener(final ContactsView contactsView) {
        super();
        this.contactsView = contactsView;
    }
    
    @java.lang.Override
    public final void onClick(final android.view.View it) {
        ContactsPresenter it2 = this.contactsView.presenter;
        // If the view has no presenter yet, the click does nothing.
        if (it2 != null) {
            it2.onAddClicked();
        }
    }
}
