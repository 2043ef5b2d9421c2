/*
 * Receives the ticket map items loaded for a group and records in the presenter's LoadingState
 * whether the list was empty. It then either shows the empty state or hands the items with the
 * group id to notifyResults.
 */
package app.tickets;

import app.core.model.ValueCallback;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class TicketsLoadCallback implements ValueCallback {
    public final TicketsPresenter presenter;
    public final long groupId;

    public TicketsLoadCallback(TicketsPresenter presenter, long groupId) {
        this.presenter = presenter;
        this.groupId = groupId;
    }

    @Override
    public final void accept(Object t) {
        TicketsPresenter ticketsPresenter = presenter;
        long mapGroupId = groupId;
        List list = (List) t;
        Intrinsics.checkNotNullParameter(ticketsPresenter, "this$0");

        // groupMapIsOver is overwritten on every delivery, so a later non-empty list clears it.
        ticketsPresenter.loadingState.groupMapIsOver = list.isEmpty();
        if (ticketsPresenter.loadingState.groupMapIsOver) {
            ticketsPresenter.showEmptyState();
        } else {
            Intrinsics.checkNotNullExpressionValue(list, "ticketMapItems");
            ticketsPresenter.notifyResults(mapGroupId, list);
        }
    }
}
