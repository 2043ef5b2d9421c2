/*
 * Reopens the adapter's canSwipe gate when the delete confirmation dialog is dismissed, so later
 * delete touches are handled again.
 */
package app.contact.members;

import android.content.DialogInterface;

public final class ContactDismissListener implements DialogInterface.OnDismissListener {

    public final ContactSelectionAdapter owner;
    public ContactDismissListener(ContactSelectionAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        ContactSelectionAdapter adapter = this.owner;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adapter, "this$0");

        adapter.canSwipe = true;
    }
}
