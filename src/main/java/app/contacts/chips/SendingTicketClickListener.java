/*
 * Click listener for the contacts screen that shows a toast with the text getString3 returns for
 * the key sendingTicket; the clicked View itself is not used.
 */
package app.contacts.chips;

import android.view.View;

import org.talnefen.messenger.activity.contacts.ContactsView;

import app.ui.SwipeBackActivity;
import kotlin.jvm.internal.Intrinsics;

public final class SendingTicketClickListener implements View.OnClickListener {
    public final ContactsView contactsView;

    @Override
    public final void onClick(View view) {
        SwipeBackActivity activity = this.contactsView;
        int titleTextSize = ContactsView.titleTextSize;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.showToast(activity.getString3("sendingTicket"), 0);
    }

    public SendingTicketClickListener(ContactsView contactsView) {
        this.contactsView = contactsView;
    }
}
