/*
 * Posted by selectItem in TicketSettingsPresenter only when isTicketGone was still false, which
 * that method then sets; on the UI thread it hands the captured id to setStepId on the screen.
 */
package app.chat.ticket;

import kotlin.jvm.internal.Intrinsics;

public final class TicketDeletedRunnable implements Runnable {

    public final TicketSettingsPresenter presenter;
    public final long ticketId;

    @Override
    public final void run() {
        TicketSettingsPresenter presenter = this.presenter;
        long ticketId = this.ticketId;
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        presenter.view.setStepId(ticketId);
    }

    public TicketDeletedRunnable(TicketSettingsPresenter presenter, long ticketId) {
        this.presenter = presenter;
        this.ticketId = ticketId;
    }
}
