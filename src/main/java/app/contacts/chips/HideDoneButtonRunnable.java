/*
 * A Runnable that hides the ContactsView's R.id.save view when run, the same view
 * HideDelegateButtonRunnable hides.
 */
package app.contacts.chips;

import org.talnefen.messenger.R;
import android.widget.TextView;

import org.talnefen.messenger.activity.contacts.ContactsView;

public final class HideDoneButtonRunnable implements Runnable {

    public final ContactsView activity;

    /**
     * The view is looked up on each run, not at construction.
     */
    @Override
    public final void run() {
        // setVisibility(8) is View.GONE, so the done button is hidden.
        final ContactsView activity = this.activity;
        ((TextView) activity.findViewById(R.id.save)).setVisibility(8);
    }

    public HideDoneButtonRunnable(ContactsView activity) {
        super();
        this.activity = activity;
    }
}
