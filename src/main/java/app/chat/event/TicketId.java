/*
 * Holds a ticket id where equality and hash code depend only on the long value, so two instances
 * with the same id match as map or set keys.
 */
package app.chat.event;

public final class TicketId {

    public final long ticketId;

    public TicketId(long ticketId) {
        this.ticketId = ticketId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TicketId)) {
            return false;
        }
        TicketId otherTicketId = (TicketId)other;
        return this.ticketId == otherTicketId.ticketId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.ticketId);
    }

    @Override
    public String toString() {
        // Example: id 42 prints as OnChatOpenedWithPushInternal(ticketId=42).
        return new StringBuilder("OnChatOpenedWithPushInternal(ticketId=").append(this.ticketId).append(')').toString();
    }
}
