/*
 * A Runnable that shows the ContactsView's R.id.save view when run, undoing HideDoneButtonRunnable
 * and doing what ShowDelegateButtonRunnable does.
 */
package app.contacts.chips;

import org.talnefen.messenger.R;
import android.widget.TextView;

import org.talnefen.messenger.activity.contacts.ContactsView;

public final class ShowDoneButtonRunnable implements Runnable {

    public final ContactsView activity;

    @Override
    public final void run() {
        // setVisibility(0) is View.VISIBLE, so the done button is shown.
        final ContactsView activity = this.activity;
        ((TextView) activity.findViewById(R.id.save)).setVisibility(0);
    }

    /**
     * Only the activity is stored, and nothing is looked up until run.
     */
    public ShowDoneButtonRunnable(ContactsView activity) {
        super();
        this.activity = activity;
    }
}
