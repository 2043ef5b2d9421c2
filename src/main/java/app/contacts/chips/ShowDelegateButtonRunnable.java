/*
 * A Runnable that makes the ContactsView's R.id.save view visible, the same view the done-button
 * runnables toggle.
 */
package app.contacts.chips;

import org.talnefen.messenger.activity.contacts.ContactsView;

/**
 * Runnable that shows the delegate button with VISIBLE (0). It undoes HideDelegateButtonRunnable.
 */
public final class ShowDelegateButtonRunnable implements java.lang.Runnable {

    public final ContactsView contactsView;
    
    /**
     * Only the activity is kept, and the view is looked up when the runnable runs, so the layout
     * need not exist at construction.
     */
    public ShowDelegateButtonRunnable(final ContactsView contactsView) {
        super();
        this.contactsView = contactsView;
    }
    
    @java.lang.Override
    public final void run() {
        ((android.widget.TextView)this.contactsView.findViewById(org.talnefen.messenger.R.id.save)).setVisibility(0);
    }
}
