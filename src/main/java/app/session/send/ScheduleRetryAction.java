package app.session.send;

import kotlin.Unit;
import org.koin.java.KoinJavaComponent;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;



import app.chain.api.ChainApi;

/**
 * Sends updateTicket with status 0 and delay 0 for the ticket, handing the answer to the given
 * handlers. Unlike TicketScheduler.schedule, this makes no guard check.
 */
public final class ScheduleRetryAction extends Lambda<Unit> implements Function0<Unit> {
    public final ErrorCodeForwarder errorForwarder;
    public final SuccessMetaHandler successHandler;
    public final long ticketId;

    public ScheduleRetryAction(long ticketId, SuccessMetaHandler successHandler, ErrorCodeForwarder errorForwarder) {
        super(0);
        this.ticketId = ticketId;
        this.successHandler = successHandler;
        this.errorForwarder = errorForwarder;
    }

    @Override // kotlin.jvm.functions.Function0
    public Unit invoke() {
        ((ChainApi) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null)).updateTicket(this.ticketId, 0, 0L, this.successHandler, this.errorForwarder);
        return Unit.INSTANCE;
    }
}
