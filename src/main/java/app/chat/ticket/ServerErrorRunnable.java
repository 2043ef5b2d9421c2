/*
 * Posted by resetState in TicketSettingsPresenter through runOnUiThread; shows a dialog tagged
 * "serverError", whose text is the screen's "serverError" string, and passes 0 as the last
 * argument.
 */
package app.chat.ticket;

import app.ui.contract.ViewHost;
import kotlin.jvm.internal.Intrinsics;

public final class ServerErrorRunnable implements Runnable {

    public final TicketSettingsPresenter presenter;

    @Override
    public final void run() {
        TicketSettingsPresenter presenter = this.presenter;
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        ViewHost viewHost = presenter.view;
        viewHost.showDialog("serverError", viewHost.getString3("serverError"), 0);
    }

    public ServerErrorRunnable(TicketSettingsPresenter presenter) {
        this.presenter = presenter;
    }

}
