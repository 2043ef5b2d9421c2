/*
 * Immutable record of a long request identifier and two int item counts. Two instances are equal
 * only when all three fields match, and toString lists all three.
 */
package app.events.refresh;

public final class OnRefreshLoadingCompleted {
    public final long requestIdentifier;
    public final int loadingItems;
    public final int itemsLoaded;

    public OnRefreshLoadingCompleted(long requestIdentifier, int loadingItems, int itemsLoaded) {
        this.requestIdentifier = requestIdentifier;
        this.loadingItems = loadingItems;
        this.itemsLoaded = itemsLoaded;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OnRefreshLoadingCompleted)) {
            return false;
        }
        OnRefreshLoadingCompleted other = (OnRefreshLoadingCompleted) o;
        if (requestIdentifier != other.requestIdentifier) {
            return false;
        }
        if (loadingItems != other.loadingItems) {
            return false;
        }
        return itemsLoaded == other.itemsLoaded;
    }

    @Override
    public int hashCode() {
        // The fields are folded left to right with multiplier 31, and int overflow simply wraps.
        // For example, identifier 5 (Long.hashCode 5) with counts 2 and 1 gives (5 * 31 + 2) * 31
        // + 1 = 4868.
        return (Long.hashCode(requestIdentifier) * 31 + loadingItems) * 31 + itemsLoaded;
    }

    @Override
    public String toString() {
        return "OnRefreshLoadingCompleted(requestIdentifier=" + requestIdentifier
                + ", loadingItems=" + loadingItems + ", itemsLoaded=" + itemsLoaded + ')';
    }
}
