/*
 * Pairs a long lastUpdate with a non-null Meta named ticket, and defines equality, hashing and
 * text over both.
 */
package app.event.model;

import org.talnefen.messenger.database.database.Meta;
import kotlin.jvm.internal.Intrinsics;

public final class OnTicketStatusChanged {

    public final long lastUpdate;
    public final Meta ticket;

    public OnTicketStatusChanged(long lastUpdate, Meta ticket) {
        Intrinsics.checkNotNullParameter(ticket, "ticket");
        this.lastUpdate = lastUpdate;
        this.ticket = ticket;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof OnTicketStatusChanged)) return false;
        OnTicketStatusChanged statusChanged = (OnTicketStatusChanged) obj;
        // The long is checked first, so differing lastUpdate values return false before
        // Meta.equals runs.
        if (lastUpdate != statusChanged.lastUpdate) return false;
        if (!Intrinsics.areEqual(ticket, statusChanged.ticket)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int hash = Long.hashCode(lastUpdate);
        // Example: lastUpdate 3 and ticket hash 4 give 31*3+4 = 97.
        hash = 31 * hash + ticket.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        return "OnTicketStatusChanged(lastUpdate=" + lastUpdate + ", ticket=" + ticket + ")";
    }

}
