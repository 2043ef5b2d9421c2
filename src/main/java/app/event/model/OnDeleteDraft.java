/*
 * Wraps one long ticket id and bases equality, hashing and text form on that id alone.
 */
package app.event.model;

public final class OnDeleteDraft {

    public final long ticketId;

    public OnDeleteDraft(long ticketId) {
        this.ticketId = ticketId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof OnDeleteDraft)) return false;
        OnDeleteDraft deleteDraft = (OnDeleteDraft) obj;
        if (ticketId != deleteDraft.ticketId) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds the high 32 bits into the low ones, so id 5 hashes to 5.
        return Long.hashCode(ticketId);
    }

    @Override
    public String toString() {
        return "OnDeleteDraft(ticketId=" + ticketId + ")";
    }

}
