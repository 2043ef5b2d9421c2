/*
 * Wraps one long group id and compares, hashes and prints by that id alone.
 */
package app.event.model;

public final class OnGroupMapParsed {

    public final long groupId;

    public OnGroupMapParsed(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public boolean equals(Object obj) {
        // The identity shortcut skips the field compare when both references point to the same
        // object.
        if (this == obj) return true;
        if (!(obj instanceof OnGroupMapParsed)) return false;
        OnGroupMapParsed groupMapParsed = (OnGroupMapParsed) obj;
        if (groupId != groupMapParsed.groupId) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(groupId);
    }

    @Override
    public String toString() {
        return "OnGroupMapParsed(groupId=" + groupId + ")";
    }

}
