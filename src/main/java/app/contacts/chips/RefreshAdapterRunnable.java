/*
 * Runnable that resets the adapter's selected contacts to the presenter's selection map and then
 * redraws every row. notifyAdapterChanged posts it through the screen's runOnUiThread, and with no
 * adapter yet it does nothing.
 */
package app.contacts.chips;

import androidx.core.util.LongSparseArrayKt;

import app.ui.contacts.ContactsAdapter;

public final class RefreshAdapterRunnable implements Runnable {

    public final AbstractContactsPresenter presenter;

    @Override
    public final void run() {
        final AbstractContactsPresenter presenter = this.presenter;

        ContactsAdapter adapter = presenter.adapter;
        if (adapter != null) {
            adapter.selectedContacts.clear();
            LongSparseArrayKt.putAll(adapter.selectedContacts, presenter.getSelectionMap());
            adapter.notifyDataSetChanged();
        }
    }

    public RefreshAdapterRunnable(AbstractContactsPresenter presenter) {
        super();
        this.presenter = presenter;
    }
}
