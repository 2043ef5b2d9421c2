/*
 * Serves as the callback that presentTickets passes to prepareMetas. When the prepared result
 * arrives, it prints the requested group and tab beside the presenter's current ones, together
 * with the input tickets. It then queues a ReplaceTicketsAction on the view with both the original
 * tickets and the result.
 */
package app.tickets;

import java.util.List;

import org.talnefen.messenger.database.database.Meta;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class TicketsReplaceLog extends Lambda<Unit> implements Function1<Object, Unit> {
    public final long $groupId;
    public final int $tab;
    public final TicketsPresenter $this_with;
    public final List<Meta> $tickets;

    public TicketsReplaceLog(long groupId, int tab, TicketsPresenter ticketsPresenter, List<? extends Meta> list) {
        super(1);
        this.$groupId = groupId;
        this.$tab = tab;
        this.$this_with = ticketsPresenter;
        // The ticket list is kept as given, cast to a Meta list.
        this.$tickets = (List<Meta>) list;
    }

    @Override
    public Unit invoke(Object obj) {
        List list = (List) obj;
        // Printing both pairs shows whether the result arrived for a group or tab the presenter
        // has already left.
        String str = "TICKETS_CONTROLLER Presenter: replace (1) with result for " + this.$groupId + " and " + this.$tab + "   VS   " + this.$this_with.ticketId + " and " + this.$this_with.ticketType + ": (" + this.$tickets.size() + ") " + String.valueOf(this.$tickets);
        System.out.println((Object) str);
        TicketsPresenter ticketsPresenter = this.$this_with;
        ticketsPresenter.mvpView.runWhenReady(new ReplaceTicketsAction(this.$groupId, this.$tab, ticketsPresenter, this.$tickets, list));
        return Unit.INSTANCE;
    }
}
