/*
 * Wraps one long group id and bases equality, hashing and text form on it alone.
 */
package loadingevents;

public final class OnMetasInGroupLoadingCompleted {

    public final long groupId;

    public OnMetasInGroupLoadingCompleted(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof OnMetasInGroupLoadingCompleted)) return false;
        OnMetasInGroupLoadingCompleted loadingCompleted = (OnMetasInGroupLoadingCompleted) obj;
        // Only the group id decides equality, so two instances built from the same group id are
        // equal and hash alike.
        if (groupId != loadingCompleted.groupId) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(groupId);
    }

    @Override
    public String toString() {
        return "OnMetasInGroupLoadingCompleted(groupId=" + groupId + ")";
    }

}
