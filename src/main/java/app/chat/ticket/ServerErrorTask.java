package app.chat.ticket;

import app.ui.contract.ViewHost;

import kotlin.jvm.internal.Intrinsics;

/**
 * Simple runnable that handles a server error callback by displaying the server error message.
 */
public final class ServerErrorTask implements Runnable {
    public final TicketSettingsPresenter owner;

    public ServerErrorTask(TicketSettingsPresenter owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        TicketSettingsPresenter owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        ViewHost view = owner.view;
        view.showDialog("serverError", view.getLocalized("serverError"), 0);
        owner.showTicketActions();
    }
}
