/*
 * Removes deleted contacts from the presenter's adapter when run and tells the adapter which rows
 * went away. It snapshots the visible contacts and removes in place those that ContactIdFilter
 * matches for the deleted ids. It then diffs the snapshot against what remains and dispatches the
 * result; with no adapter yet it does nothing.
 */
package app.contacts.chips;

import androidx.recyclerview.widget.DiffUtil;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

import org.talnefen.messenger.database.database.Contact;

import app.group.util.ContactDiffCallback;
import app.ui.contacts.ContactIdFilter;
import app.ui.contacts.ContactsAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class DeletedContactsTask implements Runnable {
    public final AbstractContactsPresenter presenter;
    public final List deletedIds;

    @Override
    public final void run() {
        AbstractContactsPresenter presenter = this.presenter;
        List deletedIds = this.deletedIds;
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        Intrinsics.checkNotNullParameter(deletedIds, "$deletedContactIds");
        // Before the first list load there is no adapter, so the ids are dropped because there are
        // no rows to remove.
        if (presenter.adapter != null) {
            ContactsAdapter adapter = presenter.adapter;
            Intrinsics.checkNotNull(adapter);
            List visibleContacts = adapter.visibleContacts;
            // Taken before removeAll, which edits visibleContacts in place; the diff needs the
            // list as it was.
            ArrayList oldList = new ArrayList<>(visibleContacts);
            adapter = presenter.adapter;
            if (adapter != null) {
                Intrinsics.checkNotNullParameter(deletedIds, "itemsToDelete");
                CollectionsKt.removeAll(adapter.visibleContacts, new ContactIdFilter(deletedIds));
            }
            adapter = presenter.adapter;
            Intrinsics.checkNotNull(adapter);
            List<Contact> updatedContacts = adapter.visibleContacts;
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ContactDiffCallback(oldList, updatedContacts));
            Intrinsics.checkNotNullExpressionValue(result, "calculateDiff(ContactsDiffUtil(oldList, adapter!!.savedContacts))");
            adapter = presenter.adapter;
            Intrinsics.checkNotNull(adapter);
            result.dispatchUpdatesTo(adapter);
        }
    }

    public DeletedContactsTask(AbstractContactsPresenter presenter, List deletedIds) {
        this.presenter = presenter;
        this.deletedIds = deletedIds;
    }
}
