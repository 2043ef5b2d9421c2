/*
 * Pairs a non-null Meta named ticket with a long message id, and bases equality, hashing and text
 * form on both.
 */
package loadingevents;

import org.talnefen.messenger.database.database.Meta;
import kotlin.jvm.internal.Intrinsics;

public final class OnMessageUpdateRequested {

    public final Meta ticket;
    public final long messageId;

    public OnMessageUpdateRequested(Meta ticket, long messageId) {
        Intrinsics.checkNotNullParameter(ticket, "ticket");
        this.ticket = ticket;
        this.messageId = messageId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof OnMessageUpdateRequested)) return false;
        OnMessageUpdateRequested updateRequested = (OnMessageUpdateRequested) obj;
        // The Meta is compared before the id, so Meta.equals runs even when the ids differ.
        if (!Intrinsics.areEqual(ticket, updateRequested.ticket)) return false;
        if (messageId != updateRequested.messageId) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int hash = ticket.hashCode();
        // The Meta hash leads: ticket hash 2 and messageId 7 give 31*2+7 = 69.
        hash = 31 * hash + Long.hashCode(messageId);
        return hash;
    }

    @Override
    public String toString() {
        return "OnMessageUpdateRequested(ticket=" + ticket + ", messageId=" + messageId + ")";
    }

}
