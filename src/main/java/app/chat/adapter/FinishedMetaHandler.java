/*
 * Chooses an operation by the meta's finished flag: finished tickets have their sync stopped,
 * others are closed. In both cases the callback sets the meta's status id to 3 and passes it to
 * the status listener's onMetaSaved.
 */
package app.chat.adapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import app.session.send.TicketActions;
import org.talnefen.messenger.database.database.Meta;

public final class FinishedMetaHandler extends Lambda implements Function2 {
    public final BaseListAdapter adapter;

    public FinishedMetaHandler(BaseListAdapter adapter) {
        super(2);
        this.adapter = adapter;
    }

    @Override
    public Object invoke(Object o, Object o2) {
        ((Number) o).intValue();
        Meta meta = (Meta) o2;
        // The meta must be non-null; its id selects the ticket, and the callback later mutates
        // this same object.
        Intrinsics.checkNotNullParameter(meta, "meta");
        if (meta.isFinished()) {
            TicketActions ticketActions = (TicketActions) adapter.getKoin().get(Reflection.getOrCreateKotlinClass(TicketActions.class), null, null);
            long id = meta.getId();
            // StatusThreeFinishedAction captures this meta, so the status change lands on the
            // caller's object.
            ticketActions.stopSync(id, new StatusThreeFinishedAction(meta, adapter), null);
        } else {
            TicketActions ticketActions2 = (TicketActions) adapter.getKoin().get(Reflection.getOrCreateKotlinClass(TicketActions.class), null, null);
            long id2 = meta.getId();
            ticketActions2.closeTicket(id2, new StatusThreeDraftAction(meta, adapter), null);
        }
        return Unit.INSTANCE;
    }
}
