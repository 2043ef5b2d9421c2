/*
 * Wraps one non-null Meta named newTicket and delegates equality, hashing and text form to that
 * Meta.
 */
package app.event.model;

import org.talnefen.messenger.database.database.Meta;
import kotlin.jvm.internal.Intrinsics;

public final class OnTicketsCountIncreased {

    public final Meta newTicket;

    public OnTicketsCountIncreased(Meta newTicket) {
        Intrinsics.checkNotNullParameter(newTicket, "newTicket");
        this.newTicket = newTicket;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof OnTicketsCountIncreased)) return false;
        OnTicketsCountIncreased countIncreased = (OnTicketsCountIncreased) obj;
        // Two wrappers match whenever their Meta values are equal by Meta.equals, not only when
        // they share one object.
        if (!Intrinsics.areEqual(newTicket, countIncreased.newTicket)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Returns the Meta's own hash unchanged; newTicket is never null here because the
        // constructor checks it.
        return newTicket.hashCode();
    }

    @Override
    public String toString() {
        return "OnTicketsCountIncreased(newTicket=" + newTicket + ")";
    }

}
