/*
 * Matches a ticket record whose ticketId equals the stored id; a null id matches no record.
 */
package app.ticket.loader;

import app.ticket.TicketRecord;

public final class TicketIdEqualsFilter {
    public final Long ticketId;

    public TicketIdEqualsFilter(Long ticketId) {
        this.ticketId = ticketId;
    }

    public boolean invoke(TicketRecord it) {
        return ticketId != null && it.ticketId == ticketId.longValue();
    }
}
