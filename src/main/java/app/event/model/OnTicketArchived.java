/*
 * Holds a ticket id and a last failed message id as longs, and compares, hashes and prints by
 * both.
 */
package app.event.model;

public final class OnTicketArchived {

    public final long ticketId;
    public final long lastFailedMessageId;

    public OnTicketArchived(long ticketId, long lastFailedMessageId) {
        this.ticketId = ticketId;
        this.lastFailedMessageId = lastFailedMessageId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof OnTicketArchived)) return false;
        OnTicketArchived ticketArchived = (OnTicketArchived) obj;
        // Both ids must match; the same ticket with a different lastFailedMessageId is a different
        // value.
        if (ticketId != ticketArchived.ticketId) return false;
        if (lastFailedMessageId != ticketArchived.lastFailedMessageId) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int hash = Long.hashCode(ticketId);
        // Order matters: ticketId 1 with lastFailedMessageId 2 hashes to 31*1+2 = 33, while the
        // swapped pair gives 31*2+1 = 63.
        hash = 31 * hash + Long.hashCode(lastFailedMessageId);
        return hash;
    }

    @Override
    public String toString() {
        return "OnTicketArchived(ticketId=" + ticketId + ", lastFailedMessageId=" + lastFailedMessageId + ")";
    }

}
