package app.contacts.chips;

import org.talnefen.messenger.activity.contacts.ContactsView;

/**
 * Runnable that shows the empty view with VISIBLE (0). It undoes HideEmptyViewRunnable2.
 */
public final class ShowEmptyViewRunnable2 implements java.lang.Runnable {

    public final ContactsView contactsView;
    
    public ShowEmptyViewRunnable2(final ContactsView contactsView) {
        super();
        this.contactsView = contactsView;
    }
    
    @java.lang.Override
    public final void run() {
        ((android.widget.TextView)this.contactsView.findViewById(org.talnefen.messenger.R.id.save)).setVisibility(0);
    }
}
