/*
 * Immutable record of a long request identifier and a long timestamp. Equality needs both fields
 * to match, and hashing folds both values through Long.hashCode.
 */
package app.events.refresh;

public final class OnRefreshMapLoaded {
    public final long requestIdentifier;
    public final long latestTimestamp;

    public OnRefreshMapLoaded(long requestIdentifier, long latestTimestamp) {
        this.requestIdentifier = requestIdentifier;
        this.latestTimestamp = latestTimestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OnRefreshMapLoaded)) {
            return false;
        }
        OnRefreshMapLoaded other = (OnRefreshMapLoaded) o;
        if (requestIdentifier != other.requestIdentifier) {
            return false;
        }
        return latestTimestamp == other.latestTimestamp;
    }

    @Override
    public int hashCode() {
        // The identifier's hash times 31 plus the timestamp's hash. For example, identifier 1 and
        // timestamp 2 give 31 + 2 = 33.
        int result = Long.hashCode(requestIdentifier) * 31;
        return Long.hashCode(latestTimestamp) + result;
    }

    @Override
    public String toString() {
        return "OnRefreshMapLoaded(requestIdentifier=" + requestIdentifier
                + ", latestTimestamp=" + latestTimestamp + ')';
    }
}
