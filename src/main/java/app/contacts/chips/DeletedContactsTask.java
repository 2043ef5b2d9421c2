package app.contacts.chips;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.List;

import org.talnefen.messenger.database.database.Contact;

import app.group.util.ContactDiffCallback;
import app.ui.contacts.ContactIdFilter;
import app.ui.contacts.ContactsAdapter;
import w.p.c.j;

/**
 * Runnable that drops the given contact ids from the adapter's visible list and animates the
 * change.
 */
public final class DeletedContactsTask implements Runnable {
    public final AbstractContactsPresenter presenter;
    public final List deletedIds;

    @Override
    public final void run() {
        AbstractContactsPresenter presenter = this.presenter;
        List deletedIds = this.deletedIds;
        j.e(presenter, "this$0");
        j.e(deletedIds, "$deletedContactIds");
        // Without an adapter there is nothing to update, and the deletion is not kept for later.
        if (presenter.adapter != null) {
            ContactsAdapter adapter = presenter.adapter;
            j.c(adapter);
            List visibleContacts = adapter.visibleContacts;
            // The copy holds the list as it was before the change. Diffing the live list against
            // itself would find no changes.
            ArrayList oldList = new ArrayList<>(visibleContacts);
            // The adapter field is read again before each step and not held in a local.
            adapter = presenter.adapter;
            if (adapter != null) {
                j.e(deletedIds, "itemsToDelete");
                w.k.f.y(adapter.visibleContacts, new ContactIdFilter(deletedIds));
            }
            adapter = presenter.adapter;
            j.c(adapter);
            List<Contact> updatedContacts = adapter.visibleContacts;
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ContactDiffCallback(oldList, updatedContacts));
            j.d(result, "calculateDiff(ContactsDiffUtil(oldList, adapter!!.savedContacts))");
            adapter = presenter.adapter;
            j.c(adapter);
            result.dispatchUpdatesTo(adapter);
        }
    }

    public DeletedContactsTask(AbstractContactsPresenter presenter, List deletedIds) {
        this.presenter = presenter;
        this.deletedIds = deletedIds;
    }
}
