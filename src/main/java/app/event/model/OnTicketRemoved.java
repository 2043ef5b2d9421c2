package app.event.model;

/**
 * Posted (sticky) when the open ticket turns out to be gone from the server: the group it was in
 * and its id.
 */
public final class OnTicketRemoved {
    public final long groupId;
    public final long ticketId;

    public OnTicketRemoved(long groupId, long ticketId) {
        this.groupId = groupId;
        this.ticketId = ticketId;
    }
}
