/*
 * Immutable record of a long request identifier and one int item count. Equality needs both fields
 * to match, and the hash folds them with multiplier 31.
 */
package app.events.refresh;

public final class OnRefreshLoadingFailed {
    public final long requestIdentifier;
    public final int loadingItems;

    public OnRefreshLoadingFailed(long requestIdentifier, int loadingItems) {
        this.requestIdentifier = requestIdentifier;
        this.loadingItems = loadingItems;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OnRefreshLoadingFailed)) {
            return false;
        }
        OnRefreshLoadingFailed other = (OnRefreshLoadingFailed) o;
        if (requestIdentifier != other.requestIdentifier) {
            return false;
        }
        return loadingItems == other.loadingItems;
    }

    @Override
    public int hashCode() {
        // For example, identifier 5 and count 2 give 5 * 31 + 2 = 157. Long.hashCode xors the high
        // and low halves, so a small identifier hashes to itself.
        return Long.hashCode(requestIdentifier) * 31 + loadingItems;
    }

    @Override
    public String toString() {
        return "OnRefreshLoadingFailed(requestIdentifier=" + requestIdentifier
                + ", loadingItems=" + loadingItems + ')';
    }
}
