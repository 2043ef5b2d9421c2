/*
 * Posted by refreshView in TicketSettingsPresenter through runOnUiThread, and hides the close
 * button and then locks the pager on that presenter's screen.
 */
package app.chat.ticket;

import kotlin.jvm.internal.Intrinsics;

public final class FinishLoadingRunnable implements Runnable {

    public final TicketSettingsPresenter presenter;

    @Override
    public final void run() {
        TicketSettingsPresenter presenter = this.presenter;
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        presenter.view.hideCloseButton();
        presenter.view.lockPager();
    }

    public FinishLoadingRunnable(TicketSettingsPresenter presenter) {
        this.presenter = presenter;
    }
}
