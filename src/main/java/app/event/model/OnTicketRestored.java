/*
 * Holds a uid, a non-null Meta named ticket and a group id; equality, hashing and text use all
 * three fields in that order.
 */
package app.event.model;

import org.talnefen.messenger.database.database.Meta;
import kotlin.jvm.internal.Intrinsics;

public final class OnTicketRestored {

    public final long uid;
    public final Meta ticket;
    public final long groupId;

    public OnTicketRestored(long uid, Meta ticket, long groupId) {
        // A null ticket throws here, so hashCode can call ticket.hashCode() without a guard.
        Intrinsics.checkNotNullParameter(ticket, "ticket");
        this.uid = uid;
        this.ticket = ticket;
        this.groupId = groupId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof OnTicketRestored)) return false;
        OnTicketRestored restored = (OnTicketRestored) obj;
        if (uid != restored.uid) return false;
        if (!Intrinsics.areEqual(ticket, restored.ticket)) return false;
        if (groupId != restored.groupId) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int hash = Long.hashCode(uid);
        hash = 31 * hash + ticket.hashCode();
        // Example: uid 2, ticket hash 1 and groupId 0 give (31*2+1)*31+0 = 1953.
        hash = 31 * hash + Long.hashCode(groupId);
        return hash;
    }

    @Override
    public String toString() {
        return "OnTicketRestored(uid=" + uid + ", ticket=" + ticket + ", groupId=" + groupId + ")";
    }

}
