/*
 * Mutable per-ticket record of which request ids are waiting, how many parts remain and the newest
 * map timestamp seen; LoadingTracker changes these fields in place.
 */
package app.ticket.loader2;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class LoadingState {
    public final List<Long> requestIdentifiers;
    public int partsToLoad;
    public long updatedLatestTimestamp;

    public LoadingState() {
        // Mask 7 sets all three bits, giving an empty ArrayList, 4 parts and timestamp 0.
        this(null, 0, 0L, 7);
    }

    // Each set bit of mask replaces the matching parameter with its default value
    public LoadingState(List identifiers, int parts, long latestTimestamp, int mask) {
        // Bit 1 picks a fresh empty list; with it clear, the caller's list is stored as is, and a
        // null one fails the check below.
        List<Long> requestIdentifiers = (mask & 1) != 0 ? new ArrayList<>() : identifiers;
        // With bit 2 clear, parts is kept. Mask 5, for example, keeps parts and defaults the other two.
        parts = (mask & 2) != 0 ? 4 : parts;
        long updatedLatestTimestamp = (mask & 4) != 0 ? 0L : latestTimestamp;
        Intrinsics.checkNotNullParameter(requestIdentifiers, "requestIdentifiers");
        this.requestIdentifiers = requestIdentifiers;
        this.partsToLoad = parts;
        this.updatedLatestTimestamp = updatedLatestTimestamp;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LoadingState)) {
            return false;
        }
        LoadingState loadingState = (LoadingState) obj;
        // Two states are equal when their lists are equal element by element and both numbers
        // match; hashCode combines the same three fields, so the two stay consistent.
        return Intrinsics.areEqual(requestIdentifiers, loadingState.requestIdentifiers) && partsToLoad == loadingState.partsToLoad && updatedLatestTimestamp == loadingState.updatedLatestTimestamp;
    }

    public int hashCode() {
        return Long.hashCode(updatedLatestTimestamp) + (((requestIdentifiers.hashCode() * 31) + partsToLoad) * 31);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("LoadingProcessState(requestIdentifiers=");
        sb.append(requestIdentifiers);
        sb.append(", partsToLoad=");
        sb.append(partsToLoad);
        sb.append(", updatedLatestTimestamp=");
        return sb.append(updatedLatestTimestamp).append(')').toString();
    }
}
