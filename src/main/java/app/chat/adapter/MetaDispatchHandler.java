/*
 * Picks an operation by the meta's finished flag: finished tickets are resumed, others paused.
 * Both callbacks set the meta's status id to 4 and pass the meta to onMetaSaved of the adapter's
 * status listener, if one is set.
 */
package app.chat.adapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import app.session.send.TicketActions;
import org.talnefen.messenger.database.database.Meta;

public final class MetaDispatchHandler extends Lambda implements Function2 {
    public final BaseListAdapter adapter;

    public MetaDispatchHandler(BaseListAdapter adapter) {
        super(2);
        this.adapter = adapter;
    }

    @Override
    public Object invoke(Object o, Object o2) {
        ((Number) o).intValue();
        Meta meta = (Meta) o2;
        // A null meta fails here; beyond this the handler needs only the meta's id and finished
        // flag.
        Intrinsics.checkNotNullParameter(meta, "meta");
        if (meta.isFinished()) {
            ((TicketActions) adapter.getKoin().get(Reflection.getOrCreateKotlinClass(TicketActions.class), null, null)).resumeTicket(meta.getId(), new StatusFourFinishedAction(meta, adapter), null);
        } else {
            ((TicketActions) adapter.getKoin().get(Reflection.getOrCreateKotlinClass(TicketActions.class), null, null)).pauseTicket(meta.getId(), new StatusFourDraftAction(meta, adapter), null);
        }
        return Unit.INSTANCE;
    }
}
