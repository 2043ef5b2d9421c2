/*
 * Immutable record of a long request identifier and one int item count. Equality needs both fields
 * to match, and the hash folds them with multiplier 31.
 */
package app.events.refresh;

public final class OnRefreshLoadingStarted {
    public final long requestIdentifier;
    public final int loadingItems;

    public OnRefreshLoadingStarted(long requestIdentifier, int loadingItems) {
        this.requestIdentifier = requestIdentifier;
        this.loadingItems = loadingItems;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OnRefreshLoadingStarted)) {
            return false;
        }
        OnRefreshLoadingStarted other = (OnRefreshLoadingStarted) o;
        if (requestIdentifier != other.requestIdentifier) {
            return false;
        }
        return loadingItems == other.loadingItems;
    }

    @Override
    public int hashCode() {
        // For example, identifier 3 and count 10 give 3 * 31 + 10 = 103. Long.hashCode xors the
        // high and low halves, so a small identifier hashes to itself.
        return Long.hashCode(requestIdentifier) * 31 + loadingItems;
    }

    @Override
    public String toString() {
        return "OnRefreshLoadingStarted(requestIdentifier=" + requestIdentifier
                + ", loadingItems=" + loadingItems + ')';
    }
}
