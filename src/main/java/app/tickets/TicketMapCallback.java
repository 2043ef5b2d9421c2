/*
 * Receives the ticket list loaded for one group and hands it to the presenter only while the
 * presenter still shows that group; errors are ignored.
 */
package app.tickets;

import java.util.List;

import app.core.result.DtoError;
import app.core.result.ResultHandler;
import loadingevents.OnTicketsLoadingProcess;
import org.greenrobot.eventbus.EventBus;

public final class TicketMapCallback implements ResultHandler {
    public final long ticketId;
    public final TicketsPresenter presenter;

    public TicketMapCallback(long ticketId, TicketsPresenter ticketsPresenter) {
        this.ticketId = ticketId;
        this.presenter = ticketsPresenter;
    }

    @Override
    public void onSuccess(Object obj) {
        List list = (List) obj;
        // A result for a group the user has since left is dropped, so a late list never replaces
        // the current one.
        if (this.ticketId == this.presenter.ticketId) {
            TicketsPresenter ticketsPresenter = this.presenter;
            ticketsPresenter.loadingState.updateTicketsCount(this.ticketId, ticketsPresenter.ticketType);
            // notifyResults returns false for an empty list, and status 3 then tells subscribers,
            // the presenter included, that this load is over.
            if (!this.presenter.notifyResults(this.ticketId, list)) {
                EventBus.getDefault().post(new OnTicketsLoadingProcess(this.ticketId, 3));
            }
        }
    }

    @Override
    public void onError(DtoError dtoError) {
    }
}
