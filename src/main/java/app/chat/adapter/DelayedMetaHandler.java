/*
 * Resolves the ticket actions from the adapter's Koin container and starts one ticket operation
 * for the given meta, chosen by its delayed flag; the matching callback later reports back through
 * the adapter's status listener.
 */
package app.chat.adapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import app.session.send.TicketActions;
import org.talnefen.messenger.database.database.Meta;

/**
 * Handler taking (position, meta). Delayed metas go to restartTicket and all others to resend.
 * Both callbacks report the captured position with both flags false.
 */
public final class DelayedMetaHandler extends Lambda implements Function2 {
    public final BaseListAdapter adapter;

    public DelayedMetaHandler(BaseListAdapter adapter) {
        super(2);
        this.adapter = adapter;
    }

    @Override
    public Object invoke(Object o, Object o2) {
        // The position arrives boxed as a Number and is copied into the callback by value, so a
        // later list change does not alter the row that gets reported.
        int intValue = ((Number) o).intValue();
        Meta meta = (Meta) o2;
        Intrinsics.checkNotNullParameter(meta, "meta");
        if (meta.isDelayed()) {
            // TicketActions is fetched from Koin on every invocation rather than kept in a field.
            TicketActions ticketActions = (TicketActions) adapter.getKoin().get(Reflection.getOrCreateKotlinClass(TicketActions.class), null, null);
            long id = meta.getId();
            ticketActions.restartTicket(id, new ReportPositionUnchangedAction(adapter, intValue, meta), null);
        } else {
            TicketActions ticketActions2 = (TicketActions) adapter.getKoin().get(Reflection.getOrCreateKotlinClass(TicketActions.class), null, null);
            long id2 = meta.getId();
            ticketActions2.resend(id2, new ReportPositionAction(adapter, intValue, meta), null);
        }
        return Unit.INSTANCE;
    }
}
