/*
 * Calls enableInput on the presenter held by a TicketSettingsView, and skips the call when none is
 * attached. NotifyRunnable posts it through runOnUiThread. TicketSettingsPresenter implements
 * enableInput by refreshing the avatar and the deadline schedule.
 */
package app.chat.ticket;

import org.talnefen.messenger.activity.ticketsettings.TicketSettingsView;

import kotlin.jvm.internal.Intrinsics;

public final class UpdateRunnable implements Runnable {

    public final TicketSettingsView view;

    @Override
    public final void run() {
        TicketSettingsView view = this.view;
        int flags2 = TicketSettingsView.defaultFlags2;
        Intrinsics.checkNotNullParameter(view, "this$0");
        ActivityActions presenter = view.presenter;
        if (presenter != null) {
            presenter.enableInput();
        }

    }

    public UpdateRunnable(TicketSettingsView view) {
        this.view = view;
    }

}
