/*
 * Runnable that shows a toast on the contacts screen with the text getString3 returns for
 * serverConnectionError; the text is looked up when the task runs, not when it is created.
 */
package app.contacts.chips;

import org.talnefen.messenger.activity.contacts.ContactsView;

import app.ui.SwipeBackActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ServerErrorTask implements Runnable {
    public final ContactsView contactsView;

    @Override
    public final void run() {
        SwipeBackActivity activity = this.contactsView;
        int titleTextSize = ContactsView.titleTextSize;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.showToast(activity.getString3("serverConnectionError"), 0);
    }

    public ServerErrorTask(ContactsView contactsView) {
        this.contactsView = contactsView;
    }
}
