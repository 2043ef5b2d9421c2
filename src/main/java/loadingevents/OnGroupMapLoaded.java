/*
 * Carries a group id and a non-null list of TicketRecord values, and compares, hashes and prints
 * by both.
 */
package loadingevents;

import java.util.List;

import app.ticket.TicketRecord;
import kotlin.jvm.internal.Intrinsics;

public final class OnGroupMapLoaded {

    public final long groupId;
    public final List<TicketRecord> map;

    public OnGroupMapLoaded(long groupId, List<? extends TicketRecord> map) {
        Intrinsics.checkNotNullParameter(map, "map");
        this.groupId = groupId;
        // The cast retypes rather than copies, so the stored list is the caller's own object.
        this.map = (List<TicketRecord>) map;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof OnGroupMapLoaded)) return false;
        OnGroupMapLoaded dataLoaded = (OnGroupMapLoaded) obj;
        if (groupId != dataLoaded.groupId) return false;
        if (!Intrinsics.areEqual(map, dataLoaded.map)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int hash = Long.hashCode(groupId);
        // List.hashCode walks every element, so hashing cost grows with the list; an empty list
        // hashes to 1, giving 31*Long.hashCode(groupId)+1.
        hash = 31 * hash + map.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        return "OnGroupMapLoaded(groupId=" + groupId + ", map=" + map + ")";
    }

}
