/*
 * Shows the "twoMembersCantLeaveTicket" text as a toast; closeScreen and removeContact in
 * TicketSettingsPresenter post it, the latter when there are two or fewer contacts.
 */
package app.chat.ticket;

import kotlin.jvm.internal.Intrinsics;

public final class TwoMembersWarningRunnable implements Runnable {

    public final TicketSettingsPresenter presenter;

    @Override
    public final void run() {
        TicketSettingsPresenter presenter = this.presenter;
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        presenter.view.showToast(presenter.translate("twoMembersCantLeaveTicket"), 1);
    }

    public TwoMembersWarningRunnable(TicketSettingsPresenter presenter) {
        this.presenter = presenter;
    }
}
