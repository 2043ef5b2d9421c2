/*
 * Pairs a long group id with an int status and derives equality, hashing and text from both.
 */
package loadingevents;

public final class OnTicketsLoadingProcess {

    public final long groupId;
    public final int status;

    public OnTicketsLoadingProcess(long groupId, int status) {
        this.groupId = groupId;
        this.status = status;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof OnTicketsLoadingProcess)) return false;
        OnTicketsLoadingProcess loadingProcess = (OnTicketsLoadingProcess) obj;
        if (groupId != loadingProcess.groupId) return false;
        // status is compared only after groupId matches, as a plain int with no range check.
        if (status != loadingProcess.status) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int hash = Long.hashCode(groupId);
        // status is added as is: groupId 2 and status 3 give 31*2+3 = 65.
        hash = 31 * hash + status;
        return hash;
    }

    @Override
    public String toString() {
        return "OnTicketsLoadingProcess(groupId=" + groupId + ", status=" + status + ")";
    }

}
