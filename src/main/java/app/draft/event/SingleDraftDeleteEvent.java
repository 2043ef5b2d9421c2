/*
 * Event reporting that one draft was deleted. It names the draft's ticket and group, whether the
 * draft belonged to a new ticket, and a timestamp. equals and hashCode cover all four fields, so
 * two deletes of the same draft at different times are distinct events.
 */
package app.draft.event;

public final class SingleDraftDeleteEvent {
    public final boolean isNewTicket;
    public final long ticketId;
    public final long groupId;
    public final long timestamp;

    public SingleDraftDeleteEvent(boolean isNewTicket, long ticketId, long groupId, long timestamp) {
        this.isNewTicket = isNewTicket;
        this.ticketId = ticketId;
        this.groupId = groupId;
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SingleDraftDeleteEvent)) return false;
        SingleDraftDeleteEvent o = (SingleDraftDeleteEvent) other;

        if (isNewTicket != o.isNewTicket) return false;
        if (ticketId != o.ticketId) return false;
        if (groupId != o.groupId) return false;
        return timestamp == o.timestamp;
    }

    @Override
    public int hashCode() {
        // The hash uses a 31 multiplier over the same four fields as equals, so equal events
        // always hash alike.
        int result = isNewTicket ? 1 : 0;
        result = 31 * result + Long.hashCode(ticketId);
        result = 31 * result + Long.hashCode(groupId);
        result = 31 * result + Long.hashCode(timestamp);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The printed label adds a prefix to the class name.
        sb.append("CrossplatformSingleDraftDeleteEvent(isNewTicket=");
        sb.append(isNewTicket);
        sb.append(", ticketId=");
        sb.append(ticketId);
        sb.append(", groupId=");
        sb.append(groupId);
        sb.append(", timestamp=");
        sb.append(timestamp);
        sb.append(")");
        return sb.toString();
    }
}
