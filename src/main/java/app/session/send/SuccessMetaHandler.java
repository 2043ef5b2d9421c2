/*
 * Success handler for the updateTicket call made by ScheduleRetryAction: on an accepted response
 * it stores status 0 and delay 0 locally, prepares a message sync, runs onSuccess and posts
 * OnTicketRestored.
 */
package app.session.send;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import app.di.KoinHolder;
import org.greenrobot.eventbus.EventBus;

import app.core.model.JsonFunction;
import app.event.model.OnTicketRestored;
import app.ticket.loader2.TicketMessageSync;

import org.talnefen.messenger.database.database.Meta;
import org.json.JSONObject;

public final class SuccessMetaHandler implements JsonFunction {
    public final Function0<Unit> onSuccess;
    public final long ticketId;

    public SuccessMetaHandler(long ticketId, Function0<Unit> onSuccess) {
        this.ticketId = ticketId;
        this.onSuccess = onSuccess;
    }

    @Override // app.core.model.JsonFunction
    public void onSuccess(JSONObject data) {
        Intrinsics.checkNotNullParameter(data, "data");
        TicketScheduler ticketScheduler = TicketScheduler.INSTANCE;
        // A non-success response changes nothing and skips both onSuccess and the event.
        if (KoinHolder.getJsonParser(ticketScheduler).isSuccess(data)) {
            Meta meta = TicketScheduler.updateTicketStatus(ticketScheduler, this.ticketId, 0, 0L);
            new TicketMessageSync(false, 1).prepareGroup(System.currentTimeMillis());
            Function0<Unit> onSuccess = this.onSuccess;
            if (onSuccess != null) {
                onSuccess.invoke();
            }
            EventBus eventBus = EventBus.getDefault();
            long currentTimeMillis = System.currentTimeMillis();
            // Unlike ScheduleSuccessHandler, a missing Meta row is not tolerated: checkNotNull
            // throws here, after the local writes and onSuccess have already happened.
            Intrinsics.checkNotNull(meta);
            eventBus.post(new OnTicketRestored(currentTimeMillis, meta, meta.getGroupId()));
        }
    }
}
