package app.contacts.chips;

import android.widget.TextView;

import org.talnefen.messenger.activity.contacts.ContactsView;

public final class HideDoneButtonRunnable implements Runnable {

    public final ContactsView activity;

    @Override
    public final void run() {
        // setVisibility(8) is View.GONE, so the done button is hidden.
        final ContactsView activity = this.activity;
        ((TextView) activity.findViewById(2131296498)).setVisibility(8);
    }

    public HideDoneButtonRunnable(ContactsView activity) {
        super();
        this.activity = activity;
    }
}
