package app.contacts.chips;

import org.talnefen.messenger.activity.contacts.ContactsView;

/**
 * Runnable that hides the empty view with GONE (8), so it takes no layout space.
 */
public final class HideEmptyViewRunnable2 implements java.lang.Runnable {

    public final ContactsView contactsView;
    
    public HideEmptyViewRunnable2(final ContactsView contactsView) {
        super();
        this.contactsView = contactsView;
    }
    
    @java.lang.Override
    public final void run() {
        ((android.widget.TextView)this.contactsView.findViewById(org.talnefen.messenger.R.id.save)).setVisibility(8);
    }
}
