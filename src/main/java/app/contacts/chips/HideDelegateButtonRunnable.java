package app.contacts.chips;

import org.talnefen.messenger.activity.contacts.ContactsView;

/**
 * Runnable that hides the delegate button with GONE (8), so it takes no layout space.
 */
public final class HideDelegateButtonRunnable implements java.lang.Runnable {

    public final ContactsView contactsView;
    
    public HideDelegateButtonRunnable(final ContactsView contactsView) {
        super();
        this.contactsView = contactsView;
    }
    
    @java.lang.Override
    public final void run() {
        ((android.widget.TextView)this.contactsView.findViewById(org.talnefen.messenger.R.id.save)).setVisibility(8);
    }
}
