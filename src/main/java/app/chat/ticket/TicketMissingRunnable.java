/*
 * Posted by openSettings after the interactor removes the ticket data; it shows the
 * "ticket_deleted_already" text as a toast, then calls selectItem with the presenter's own
 * ticketId.
 */
package app.chat.ticket;

import kotlin.jvm.internal.Intrinsics;

public final class TicketMissingRunnable implements Runnable {

    public final TicketSettingsPresenter presenter;

    @Override
    public final void run() {
        TicketSettingsPresenter presenter = this.presenter;
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        presenter.view.showToast(presenter.translate("ticket_deleted_already"), 1);
        presenter.selectItem(presenter.ticketId);
    }

    public TicketMissingRunnable(TicketSettingsPresenter presenter) {
        this.presenter = presenter;
    }
}
