/*
 * Dismiss listener that sets the contacts view's searchDeniedDialog field back to null when the
 * dialog closes, so the view no longer holds the dismissed dialog.
 */
package app.contacts.chips;

import android.content.DialogInterface;

import org.talnefen.messenger.activity.contacts.ContactsView;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final ContactsView view;

    @Override
    public final void onDismiss(DialogInterface dialog) {
        ContactsView contactsView = this.view;
        contactsView.searchDeniedDialog = null;
    }

    public DialogDismissListener(ContactsView view) {
        super();
        this.view = view;
    }
}
