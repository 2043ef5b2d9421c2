/*
 * One-argument predicate built by MessageCache.archiveMessage that matches messages whose
 * getTicketId equals the ticket id captured when it was constructed.
 */
package app.message;

import org.talnefen.messenger.database.database.Message;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class TicketFilter extends Lambda implements Function1 {
    public final long ticketId;

    public TicketFilter(long ticketId) {
        super(1);
        this.ticketId = ticketId;
    }

    @Override
    public Object invoke(Object item) {
        Message message = (Message) item;
        return Boolean.valueOf(message.getTicketId() == this.ticketId);
    }
}
