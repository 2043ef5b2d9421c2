/*
 * Runs on the UI thread to bring the adapter's selection back in line with the fragment's
 * selectedIds. It clears selectedContacts, copies in the map from getSelectionMap and redraws
 * every row. When there is no adapter, it does nothing.
 */
package app.group.admin;

import androidx.core.util.LongSparseArrayKt;

import app.ui.contacts.ContactsAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class RefreshAdapterRunnable implements Runnable {
    public final AdminDelegationFragment fragment;

    public RefreshAdapterRunnable(AdminDelegationFragment adminDelegationFragment) {
        this.fragment = adminDelegationFragment;
    }

    @Override
    public final void run() {
        AdminDelegationFragment adminDelegationFragment = this.fragment;
        Intrinsics.checkNotNullParameter(adminDelegationFragment, "this$0");
        ContactsAdapter contactsAdapter = adminDelegationFragment.adapter;
        if (contactsAdapter != null) {
            contactsAdapter.selectedContacts.clear();
            LongSparseArrayKt.putAll(contactsAdapter.selectedContacts, adminDelegationFragment.getSelectionMap());
            contactsAdapter.notifyDataSetChanged();
        }
    }
}
