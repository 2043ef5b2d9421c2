/*
 * Pushes a new contact list into the presenter's ContactsAdapter when run. If a view is attached,
 * it first posts DismissLoadingTask to the UI thread and calls showSpinner. On the first run it
 * builds the adapter from the list, binds it to the view and calls onViewReady. On later runs it
 * snapshots the visible contacts, refills them with the new list and dispatches a DiffUtil result.
 * At the end it calls hideKeyboard2 when a refresh was requested.
 */
package app.contacts.chips;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.List;

import org.talnefen.messenger.database.database.Contact;

import app.group.util.ContactDiffCallback;
import app.ui.contacts.ContactsAdapter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.TypeIntrinsics;

public final class ContactsListUpdateTask implements Runnable {
    public final List contacts;
    public final AbstractContactsPresenter presenter;
    /**
     * When true, hideKeyboard2 is called after the list has been updated.
     */
    public final boolean refreshRequested;

    @Override
    public final void run() {
        AbstractContactsPresenter presenter = this.presenter;
        List contacts = this.contacts;
        boolean refreshRequested = this.refreshRequested;
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        Intrinsics.checkNotNullParameter(contacts, "$list");
        ContactsScreen view = presenter.getView();
        if (view != null) {
            // Hiding progress is posted via runOnUiThread rather than done inline, so hideProgress
            // runs on the UI thread.
            view.runOnUiThread(new DismissLoadingTask(presenter));
            // The list takes the empty state's place (EmptyStateRunnable hid it).
            view.showSpinner();
        }
        // A missing adapter marks the first load, so building the adapter, binding it and calling
        // onViewReady happen once; every later run takes the diff path.
        if (presenter.adapter == null) {
            List list = TypeIntrinsics.asMutableList(contacts);
            AbstractContactsPresenter.AdapterParams params = presenter.getAdapterParams();
            ContactsAdapter adapter = presenter.adapter = new ContactsAdapter(list, presenter, params);
            view = presenter.getView();
            if (view != null) {
                view.bindAdapter(adapter);
            }
            presenter.onViewReady();
        } else {
            ContactsAdapter adapter = presenter.adapter;
            Intrinsics.checkNotNull(adapter);
            List currentContacts = adapter.visibleContacts;
            // This copy is what makes the diff work: visibleContacts is cleared and refilled in
            // place below, so without a snapshot the old and new sides would be the same list and
            // no change would be dispatched.
            ArrayList oldList = new ArrayList<>(currentContacts);
            adapter = presenter.adapter;
            if (adapter != null) {
                List newList = TypeIntrinsics.asMutableList(contacts);
                Intrinsics.checkNotNullParameter(newList, "newList");
                adapter.visibleContacts.clear();
                adapter.visibleContacts.addAll(new ArrayList(newList));
            }
            adapter = presenter.adapter;
            Intrinsics.checkNotNull(adapter);
            List<Contact> updatedContacts = adapter.visibleContacts;
            // Compares the snapshot with the refilled list, so dispatching sends the adapter only
            // the inserts, removals, moves and changes the callback finds, not a full refresh.
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ContactDiffCallback(oldList, updatedContacts));
            Intrinsics.checkNotNullExpressionValue(result, "calculateDiff(ContactsDiffUtil(oldList, adapter!!.savedContacts))");
            adapter = presenter.adapter;
            Intrinsics.checkNotNull(adapter);
            result.dispatchUpdatesTo(adapter);
        }
        if (refreshRequested) {
            view = presenter.getView();
            if (view != null) {
                view.hideKeyboard2();
            }
        }
    }

    public ContactsListUpdateTask(AbstractContactsPresenter presenter, List contacts, boolean refreshRequested) {
        this.presenter = presenter;
        this.contacts = contacts;
        this.refreshRequested = refreshRequested;
    }
}
