/*
 * Loads ticket records for a category, keeps a per-category count and sets the sort order.
 */
package app.ticket.loader;

import java.util.List;

import app.ticket.TicketRecord;

public interface TicketLoader {

    void setSortMode(int sortMode);

    int getCount(long ticketId);

    void loadTickets(long ticketId, List<? extends TicketRecord> ticketMapUnsorted);
}
