/*
 * Holds a uid, a non-null Meta named ticket and a group id, with equality, hashing and text form
 * over all three.
 */
package app.event.model;

import org.talnefen.messenger.database.database.Meta;
import kotlin.jvm.internal.Intrinsics;

public final class OnTicketDelay {

    public final long uid;
    public final Meta ticket;
    public final long groupId;

    public OnTicketDelay(long uid, Meta ticket, long groupId) {
        Intrinsics.checkNotNullParameter(ticket, "ticket");
        this.uid = uid;
        this.ticket = ticket;
        this.groupId = groupId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof OnTicketDelay)) return false;
        OnTicketDelay delay = (OnTicketDelay) obj;
        if (uid != delay.uid) return false;
        // ticket is compared with Meta.equals through areEqual, so an equal but separate Meta
        // still matches.
        if (!Intrinsics.areEqual(ticket, delay.ticket)) return false;
        if (groupId != delay.groupId) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int hash = Long.hashCode(uid);
        hash = 31 * hash + ticket.hashCode();
        // Three-field fold: uid 1, ticket hash 0 and groupId 2 give (31*1+0)*31+2 = 963.
        hash = 31 * hash + Long.hashCode(groupId);
        return hash;
    }

    @Override
    public String toString() {
        return "OnTicketDelay(uid=" + uid + ", ticket=" + ticket + ", groupId=" + groupId + ")";
    }

}
