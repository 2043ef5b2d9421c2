/*
 * Wraps one long group id and uses it alone for equality, hashing and text form.
 */
package loadingevents;

public final class OnGroupDeleted {

    public final long groupId;

    public OnGroupDeleted(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof OnGroupDeleted)) return false;
        OnGroupDeleted deleted = (OnGroupDeleted) obj;
        // Only the id is compared, so two instances built with the same group id are
        // interchangeable as keys.
        if (groupId != deleted.groupId) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(groupId);
    }

    @Override
    public String toString() {
        return "OnGroupDeleted(groupId=" + groupId + ")";
    }

}
