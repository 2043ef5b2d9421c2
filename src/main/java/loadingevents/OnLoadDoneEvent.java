/*
 * Holds a request identifier and a latest map timestamp as longs, with equality, hashing and text
 * form over both.
 */
package loadingevents;

public final class OnLoadDoneEvent {

    public final long requestIdentifier;
    public final long latestMapTimestamp;

    public OnLoadDoneEvent(long requestIdentifier, long latestMapTimestamp) {
        this.requestIdentifier = requestIdentifier;
        this.latestMapTimestamp = latestMapTimestamp;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof OnLoadDoneEvent)) return false;
        OnLoadDoneEvent loadDoneEvent = (OnLoadDoneEvent) obj;
        // Both longs must match exactly; the same request with a different timestamp is a
        // different value.
        if (requestIdentifier != loadDoneEvent.requestIdentifier) return false;
        if (latestMapTimestamp != loadDoneEvent.latestMapTimestamp) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int hash = Long.hashCode(requestIdentifier);
        // Example: requestIdentifier 1 and latestMapTimestamp 5 hash to 31*1+5 = 36.
        hash = 31 * hash + Long.hashCode(latestMapTimestamp);
        return hash;
    }

    @Override
    public String toString() {
        return "OnLoadDoneEvent(requestIdentifier=" + requestIdentifier + ", latestMapTimestamp=" + latestMapTimestamp + ")";
    }

}
