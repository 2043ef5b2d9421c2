/*
 * Runnable that removes one contact from both the adapter's visible list and the presenter's list,
 * animates the change with DiffUtil, and then posts either the personal-list empty state or a
 * loading dismissal. onContactAdded2 posts it through the screen's runOnUiThread, and with no
 * adapter it does nothing at all.
 */
package app.contacts.chips;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;

import org.talnefen.messenger.database.database.Contact;

import app.group.util.ContactDiffCallback;
import group.membership.GroupPresenter;
import app.ui.contacts.ContactsAdapter;

public final class RemoveContactRunnable implements Runnable {

    public final AbstractContactsPresenter presenter;
    public final Contact contact;

    @Override
    public final void run() {
        AbstractContactsPresenter presenter = this.presenter;
        Contact contact = this.contact;

        ContactsAdapter adapter = presenter.adapter;
        if (adapter != null) {
            // The old list must be copied before the removal, because visibleContacts changes in
            // place and diffing it against itself would report no change.
            ArrayList<Contact> oldList = new ArrayList<>(adapter.visibleContacts);
            // remove(Object) uses equals and drops only the first matching element in each list,
            // and a contact that is not present leaves that list unchanged.
            adapter.visibleContacts.remove(contact);
            presenter.contacts.remove(contact);

            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ContactDiffCallback(oldList, adapter.visibleContacts));
            diffResult.dispatchUpdatesTo(adapter);

            // Only a group presenter with nothing left visible switches to the personal-list empty
            // state, and every other case posts DismissLoadingTask.
            if (adapter.visibleContacts.isEmpty() && presenter instanceof GroupPresenter) {
                ContactsScreen view = presenter.getView();
                if (view != null) {
                    view.runOnUiThread(new EmptyStateRunnable(false, presenter));
                }
            } else {
                ContactsScreen view = presenter.getView();
                if (view != null) {
                    view.runOnUiThread(new DismissLoadingTask(presenter));
                }
            }
        }
    }

    public RemoveContactRunnable(AbstractContactsPresenter presenter, Contact contact) {
        super();
        this.presenter = presenter;
        this.contact = contact;
    }
}
