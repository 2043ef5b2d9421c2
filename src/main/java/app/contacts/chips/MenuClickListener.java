/*
 * Click listener that calls onAddClicked on the contacts view's presenter and skips the call while
 * no presenter is set, the same behavior as ButtonClickListener and FabClickListener.
 */
package app.contacts.chips;

import android.view.View;

import org.talnefen.messenger.activity.contacts.ContactsView;

public final class MenuClickListener implements View.OnClickListener {

    public final ContactsView view;

    @Override
    public final void onClick(View clickedView) {
        ContactsView contactsView = this.view;
        ContactsPresenter presenter = contactsView.presenter;
        if (presenter != null) {
            presenter.onAddClicked();
        }
    }

    public MenuClickListener(ContactsView view) {
        super();
        this.view = view;
    }
}
