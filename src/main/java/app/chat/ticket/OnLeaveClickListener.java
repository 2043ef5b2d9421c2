/*
 * Click handler tied to one TicketSettingsView that is captured at construction. The view's
 * presenter field is read on each click, so the handler forwards to whichever presenter the view
 * holds when the click happens, not to the one it held at construction.
 */
package app.chat.ticket;

import android.view.View;

import org.talnefen.messenger.activity.ticketsettings.TicketSettingsView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Does nothing while blocked or without a presenter. onBackPressed in TicketSettingsPresenter
 * calls interactor.updateMenu().
 */
public final class OnLeaveClickListener implements View.OnClickListener {

    public final TicketSettingsView view;

    @Override
    public final void onClick(View v) {
        TicketSettingsView view = this.view;
        int flags2 = TicketSettingsView.defaultFlags2;
        Intrinsics.checkNotNullParameter(view, "this$0");
        if (view.isNotBlocked()) {
            ActivityActions presenter = view.presenter;
            if (presenter != null) {
                presenter.onBackPressed();
            }
        }
    }


    public OnLeaveClickListener(TicketSettingsView view) {
        this.view = view;
    }

}
