/*
 * Pairs a ticket id with a timestamp as two final longs; equality stays identity-based.
 */
package app.event.model;

public final class TicketTimestamp {

    public final long ticketId;
    public final long timestamp;

    public TicketTimestamp(long ticketId, long timestamp) {
        this.ticketId = ticketId;
        this.timestamp = timestamp;
    }

}
