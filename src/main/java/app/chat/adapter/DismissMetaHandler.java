/*
 * Resolves the ticket actions through the adapter's Koin container and syncs the meta's ticket
 * with its members; when that finishes, ReportDismissedAction sends the captured position and the
 * meta id to the status listener with async false and onlyPlayButton true.
 */
package app.chat.adapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import app.session.send.TicketActions;
import org.talnefen.messenger.database.database.Meta;

public final class DismissMetaHandler extends Lambda implements Function2 {
    public final BaseListAdapter adapter;

    public DismissMetaHandler(BaseListAdapter adapter) {
        super(2);
        this.adapter = adapter;
    }

    @Override
    public Object invoke(Object o, Object o2) {
        // Only the position is taken from the first argument, and the meta must be non-null or the
        // check throws.
        int intValue = ((Number) o).intValue();
        Meta meta = (Meta) o2;
        Intrinsics.checkNotNullParameter(meta, "meta");
        TicketActions ticketActions = (TicketActions) adapter.getKoin().get(Reflection.getOrCreateKotlinClass(TicketActions.class), null, null);
        long id = meta.getId();
        ticketActions.syncByIdWithMembers(id, new ReportDismissedAction(adapter, intValue, meta), null);
        return Unit.INSTANCE;
    }
}
