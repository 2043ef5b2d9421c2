/*
 * Matches a ticket record whose ticketId is in the stored list, using the list's equality check on
 * the boxed id.
 */
package app.ticket.loader;

import java.util.List;

import app.ticket.TicketRecord;

public final class TicketIdInFilter {
    public final List<Long> ids;

    public TicketIdInFilter(List<Long> ids) {
        this.ids = ids;
    }

    public boolean invoke(TicketRecord it) {
        return ids.contains(it.ticketId);
    }
}
