/*
 * Built by TicketScheduler.schedule with the same status and delay it sent, so the local Meta,
 * Ticket and TicketMap rows end up matching what the server was asked to store.
 */
package app.session.send;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import app.di.KoinHolder;
import org.greenrobot.eventbus.EventBus;

import app.core.model.JsonFunction;
import app.event.model.OnTicketDelay;
import app.ticket.loader2.TicketMessageSync;

import org.talnefen.messenger.database.database.Meta;
import org.json.JSONObject;

/**
 * Handles the updateTicket answer. On success it stores status and delay locally, marks the sync
 * time, runs onSuccess and posts OnTicketDelay.
 */
public final class ScheduleSuccessHandler implements JsonFunction {
    public final Long alarmTime;
    public final Function0<Unit> onSuccess;
    public final int status;
    public final long ticketId;

    public ScheduleSuccessHandler(long ticketId, int status, Long alarmTime, Function0<Unit> onSuccess) {
        this.ticketId = ticketId;
        this.status = status;
        this.alarmTime = alarmTime;
        this.onSuccess = onSuccess;
    }

    @Override // app.core.model.JsonFunction
    public void onSuccess(JSONObject data) {
        Intrinsics.checkNotNullParameter(data, "data");
        TicketScheduler ticketScheduler = TicketScheduler.INSTANCE;
        // A response the parser does not accept as success is dropped: nothing is stored,
        // onSuccess does not run and no event is posted.
        if (KoinHolder.getJsonParser(ticketScheduler).isSuccess(data)) {
            long ticketId = this.ticketId;
            int status = this.status;
            Long alarmTime = this.alarmTime;
            // The final step sends no delay, so a null alarmTime is stored as 0; otherwise it is
            // the absolute epoch time computed by schedule.
            long delay = alarmTime == null ? 0L : alarmTime.longValue();
            Meta meta = TicketScheduler.updateTicketStatus(ticketScheduler, ticketId, status, delay);
            new TicketMessageSync(false, 1).prepareGroup(System.currentTimeMillis());
            Function0<Unit> onSuccess = this.onSuccess;
            if (onSuccess != null) {
                onSuccess.invoke();
            }
            // Without a Meta row the Ticket and TicketMap updates still apply and onSuccess still
            // runs, but no OnTicketDelay is posted, since the event needs the meta's group id.
            if (meta != null) {
                EventBus eventBus = EventBus.getDefault();
                long currentTimeMillis = System.currentTimeMillis();
                eventBus.post(new OnTicketDelay(currentTimeMillis, meta, meta.getGroupId()));
            }
        }
    }
}
