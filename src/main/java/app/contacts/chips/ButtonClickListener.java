/*
 * Click listener that forwards a tap to the contacts view's presenter as onAddClicked and does
 * nothing while the view has no presenter; FabClickListener and MenuClickListener do exactly the
 * same.
 */
package app.contacts.chips;

import android.view.View;

import org.talnefen.messenger.activity.contacts.ContactsView;

public final class ButtonClickListener implements View.OnClickListener {

    public final ContactsView view;

    @Override
    public final void onClick(View clickedView) {
        ContactsView contactsView = this.view;
        ContactsPresenter presenter = contactsView.presenter;
        if (presenter != null) {
            presenter.onAddClicked();
        }
    }

    public ButtonClickListener(ContactsView view) {
        super();
        this.view = view;
    }
}
