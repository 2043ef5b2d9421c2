/*
 * Starts one ticket operation for the meta in a row: the meta's draft flag picks between archiving
 * the ticket and retrying its upload, and the chosen callback later tells the adapter's status
 * listener which row to refresh.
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
 * Handler taking (position, meta). Draft metas go to archiveTicket and all others to
 * retryUpload. Both callbacks report the captured position with onlyPlayButton true.
 */
public final class DraftMetaHandler extends Lambda implements Function2 {
    public final BaseListAdapter adapter;

    public DraftMetaHandler(BaseListAdapter adapter) {
        super(2);
        this.adapter = adapter;
    }

    @Override
    public Object invoke(Object o, Object o2) {
        // The first argument is the row position as a boxed Number; it is copied into the callback
        // now, so the reported row is the one at dispatch time.
        int intValue = ((Number) o).intValue();
        Meta meta = (Meta) o2;
        // A null meta fails here, before any ticket action starts.
        Intrinsics.checkNotNullParameter(meta, "meta");
        if (meta.isDraft()) {
            TicketActions ticketActions = (TicketActions) adapter.getKoin().get(Reflection.getOrCreateKotlinClass(TicketActions.class), null, null);
            long id = meta.getId();
            ticketActions.archiveTicket(id, new ReportDismissedDraftAction(adapter, intValue, meta), null);
        } else {
            TicketActions ticketActions2 = (TicketActions) adapter.getKoin().get(Reflection.getOrCreateKotlinClass(TicketActions.class), null, null);
            long id2 = meta.getId();
            ticketActions2.retryUpload(id2, new ReportDismissedFinishedAction(adapter, intValue, meta), null);
        }
        return Unit.INSTANCE;
    }
}
