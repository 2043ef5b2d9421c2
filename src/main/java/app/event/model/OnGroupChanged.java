/*
 * Wraps one long group id, with equality, hashing and text form all derived from that id only.
 */
package app.event.model;

public final class OnGroupChanged {

    public final long groupId;

    public OnGroupChanged(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof OnGroupChanged)) return false;
        OnGroupChanged changed = (OnGroupChanged) obj;
        if (groupId != changed.groupId) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Equal ids give equal hashes, as equals requires; id 1L<<32 hashes to 1, the same as id
        // 1.
        return Long.hashCode(groupId);
    }

    @Override
    public String toString() {
        return "OnGroupChanged(groupId=" + groupId + ")";
    }

}
