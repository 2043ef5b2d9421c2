package app.chat.ticket;

import app.ticket.loader2.TicketMessageSync;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lambda that stores the current time in a new TicketMessageSync on each invocation.
 */
public final class TimestampUpdater extends Lambda implements Function0 {
    public static final TimestampUpdater INSTANCE = new TimestampUpdater();

    @Override
    public Object invoke() {
        new TicketMessageSync(false).prepareGroup(System.currentTimeMillis());
        return Unit.INSTANCE;
    }

    public TimestampUpdater() {
        super(0);
    }
}
