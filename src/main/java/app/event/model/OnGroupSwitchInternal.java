/*
 * Wraps one long newGroupId and derives equality, hashing and text form from it alone.
 */
package app.event.model;

public final class OnGroupSwitchInternal {

    public final long newGroupId;

    public OnGroupSwitchInternal(long newGroupId) {
        this.newGroupId = newGroupId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // instanceof is false for null, so equals(null) returns false without a separate null
        // check.
        if (!(obj instanceof OnGroupSwitchInternal)) return false;
        OnGroupSwitchInternal groupSwitchInternal = (OnGroupSwitchInternal) obj;
        if (newGroupId != groupSwitchInternal.newGroupId) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(newGroupId);
    }

    @Override
    public String toString() {
        return "OnGroupSwitchInternal(newGroupId=" + newGroupId + ")";
    }

}
