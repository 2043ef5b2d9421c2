/*
 * Event carrying the ticket id of a draft whose server interaction starts. Equality and hash use
 * only that id, so two events for the same ticket are equal.
 */
package app.draft.event;

public final class DraftStartServerEvent {
    public final long ticketId;

    public DraftStartServerEvent(long ticketId) {
        this.ticketId = ticketId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DraftStartServerEvent)) return false;
        DraftStartServerEvent o = (DraftStartServerEvent) other;

        return ticketId == o.ticketId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(ticketId);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The printed label is longer than the class name.
        sb.append("CrossplatformDraftStartServerInteractionEvent(ticketId=");
        sb.append(ticketId);
        sb.append(")");
        return sb.toString();
    }
}
