/*
 * Wraps one long group id and bases equality, hashing and text form on it alone.
 */
package app.event.model;

public final class OnTicketStatusChangedInternal {

    public final long groupId;

    public OnTicketStatusChangedInternal(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof OnTicketStatusChangedInternal)) return false;
        OnTicketStatusChangedInternal statusChangedInternal = (OnTicketStatusChangedInternal) obj;
        if (groupId != statusChangedInternal.groupId) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Ids can share a hash: 0 and -1 both fold to 0, and equals still tells them apart.
        return Long.hashCode(groupId);
    }

    @Override
    public String toString() {
        return "OnTicketStatusChangedInternal(groupId=" + groupId + ")";
    }

}
