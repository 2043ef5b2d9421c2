/*
 * Event that carries only a ticket id and is posted when an in-app notification is clicked.
 * Equality and hashCode depend on ticketId alone.
 */
package app.ticket.notification;

public final class OnInAppNotificationClick {
    public final long ticketId;

    public OnInAppNotificationClick(long ticketId) {
        this.ticketId = ticketId;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OnInAppNotificationClick)) {
            return false;
        }
        if (this.ticketId != ((OnInAppNotificationClick) obj).ticketId) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Long.hashCode XORs the upper and lower 32 bits, so ids 1 and 4294967296 give the same
        // hash.
        return Long.hashCode(this.ticketId);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("OnInAppNotificationClick(ticketId=");
        sb.append(this.ticketId);
        sb.append(')');
        return sb.toString();
    }
}
