/*
 * Cancel listener for the contacts view's search-denied dialog.
 */
package app.contacts.chips;

import android.content.DialogInterface;

import org.talnefen.messenger.activity.contacts.ContactsView;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {

    public final ContactsView contactsView;
    
    public DialogCancelListener(final ContactsView contactsView) {
        super();
        this.contactsView = contactsView;
    }
    
    @java.lang.Override
    public final void onCancel(final DialogInterface it) {
        // Dropping the reference on cancel means the field is null once the dialog has been
        // cancelled.
        this.contactsView.searchDeniedDialog = null;
    }
}
