/*
 * Runnable that hides the contacts loading progress bar, the counterpart of ShowProgressRunnable.
 */
package app.contacts.chips;

import org.talnefen.messenger.activity.contacts.ContactsView;

public final class HideProgressRunnable implements java.lang.Runnable {

    public final ContactsView contactsView;

    public HideProgressRunnable(final ContactsView contactsView) {
        super();
        this.contactsView = contactsView;
    }
    
    /**
     * 4 is INVISIBLE: the bar disappears but keeps its layout space, unlike GONE.
     */
    @java.lang.Override
    public final void run() {
        ((android.widget.ProgressBar)this.contactsView.findViewById(org.talnefen.messenger.R.id.contacts_loading_progress)).setVisibility(4);
    }
}
