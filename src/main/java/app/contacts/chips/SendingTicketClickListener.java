package app.contacts.chips;

import android.view.View;

import org.talnefen.messenger.activity.contacts.ContactsView;

import app.ui.SwipeBackActivity;
import w.p.c.j;

/**
 * Click handler that ignores the clicked view and always shows the "sendingTicket" string as a
 * toast.
 */
public final class SendingTicketClickListener implements View.OnClickListener {
    public final ContactsView contactsView;

    @Override
    public final void onClick(View view) {
        SwipeBackActivity activity = this.contactsView;
        int titleTextSize = ContactsView.titleTextSize;
        j.e(activity, "this$0");
        activity.showToast(activity.getString3("sendingTicket"), 0);
    }

    public SendingTicketClickListener(ContactsView contactsView) {
        this.contactsView = contactsView;
    }
}
