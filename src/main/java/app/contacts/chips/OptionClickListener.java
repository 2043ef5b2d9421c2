/*
 * Click listener that passes option ID 2 to the view's presenter if one is set.
 * AbstractContactsPresenter handles only ID 1 and returns false for 2, so a subclass has to handle
 * it.
 */
package app.contacts.chips;

import android.view.View;

import org.talnefen.messenger.activity.contacts.ContactsView;

public final class OptionClickListener implements View.OnClickListener {

    public final ContactsView view;

    @Override
    public final void onClick(View clickedView) {
        ContactsView contactsView = this.view;
        ContactsPresenter presenter = contactsView.presenter;
        if (presenter != null) {
            presenter.onOptionSelected(2);
        }
    }

    public OptionClickListener(ContactsView view) {
        super();
        this.view = view;
    }
}
