/*
 * Runnable that makes the contacts loading progress bar visible; HideProgressRunnable undoes it.
 */
package app.contacts.chips;

import org.talnefen.messenger.activity.contacts.ContactsView;

public final class ShowProgressRunnable implements java.lang.Runnable {

    public final ContactsView contactsView;

    public ShowProgressRunnable(final ContactsView contactsView) {
        super();
        this.contactsView = contactsView;
    }
    
    /**
     * 0 is VISIBLE; since INVISIBLE kept the bar's space, showing it again causes no layout shift.
     */
    @java.lang.Override
    public final void run() {
        ((android.widget.ProgressBar)this.contactsView.findViewById(org.talnefen.messenger.R.id.contacts_loading_progress)).setVisibility(0);
    }
}
