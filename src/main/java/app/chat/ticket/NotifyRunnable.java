/*
 * Moves work onto the UI thread of a TicketSettingsView by posting an UpdateRunnable, which then
 * calls enableInput on the view's presenter when one is attached.
 */
package app.chat.ticket;

import org.talnefen.messenger.activity.ticketsettings.TicketSettingsView;

import kotlin.jvm.internal.Intrinsics;

public final class NotifyRunnable implements Runnable {

    public final TicketSettingsView view;

    @Override
    public final void run() {
        TicketSettingsView view = this.view;
        int flags2 = TicketSettingsView.defaultFlags2;
        Intrinsics.checkNotNullParameter(view, "this$0");
        view.runOnUiThread(new UpdateRunnable(view));
    }

    public NotifyRunnable(TicketSettingsView view) {
        this.view = view;
    }

}
