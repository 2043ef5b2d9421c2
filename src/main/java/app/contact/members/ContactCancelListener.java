/*
 * Reopens the adapter's canSwipe gate when the delete confirmation dialog is cancelled, so a
 * cancelled dialog does not leave later delete touches ignored.
 */
package app.contact.members;

import android.content.DialogInterface;

public final class ContactCancelListener implements DialogInterface.OnCancelListener {

    public final ContactSelectionAdapter owner;
    public ContactCancelListener(ContactSelectionAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        ContactSelectionAdapter adapter = this.owner;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adapter, "this$0");

        adapter.canSwipe = true;
    }
}
