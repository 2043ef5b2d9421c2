package app.message;

import org.talnefen.messenger.database.database.Message;

import w.p.b.l;
import w.p.c.k;

/**
 * A predicate matching messages whose getTicketId equals the ticket id captured at construction.
 */
public final class TicketFilter extends k implements l {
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
