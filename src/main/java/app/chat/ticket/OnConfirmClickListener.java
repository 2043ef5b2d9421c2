/*
 * Click handler for a TicketSettingsView button that calls hideDialog on the view's presenter,
 * ignoring clicks while isNotBlocked is false or no presenter is attached. TicketSettingsPresenter
 * implements hideDialog by calling hideLoading on its interactor.
 */
package app.chat.ticket;

import android.view.View;

import org.talnefen.messenger.activity.ticketsettings.TicketSettingsView;

import kotlin.jvm.internal.Intrinsics;

public final class OnConfirmClickListener implements View.OnClickListener {

    public final TicketSettingsView view;

    @Override
    public final void onClick(View v) {
        TicketSettingsView view = this.view;
        int flags2 = TicketSettingsView.defaultFlags2;
        Intrinsics.checkNotNullParameter(view, "this$0");
        if (view.isNotBlocked()) {
            ActivityActions presenter = view.presenter;
            if (presenter != null) {
                presenter.hideDialog();
            }
        }
    }

    public OnConfirmClickListener(TicketSettingsView view) {
        this.view = view;
    }

}
