/*
 * Bundles a ticket id with a non-null Membership and a non-null Message, and builds equality,
 * hashing and text from all three.
 */
package app.event.model;

import org.talnefen.messenger.database.database.Membership;
import org.talnefen.messenger.database.database.Message;
import kotlin.jvm.internal.Intrinsics;

public final class OnTicketMemberChanged {

    public final long ticketId;
    public final Membership member;
    public final Message message;

    public OnTicketMemberChanged(long ticketId, Membership member, Message message) {
        Intrinsics.checkNotNullParameter(member, "member");
        Intrinsics.checkNotNullParameter(message, "message");
        this.ticketId = ticketId;
        this.member = member;
        this.message = message;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof OnTicketMemberChanged)) return false;
        OnTicketMemberChanged memberChanged = (OnTicketMemberChanged) obj;
        // Fields are compared cheapest first: the long id, then Membership.equals, then
        // Message.equals; the first mismatch returns at once.
        if (ticketId != memberChanged.ticketId) return false;
        if (!Intrinsics.areEqual(member, memberChanged.member)) return false;
        if (!Intrinsics.areEqual(message, memberChanged.message)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int hash = Long.hashCode(ticketId);
        hash = 31 * hash + member.hashCode();
        hash = 31 * hash + message.hashCode();
        // Calls member and message hashCode directly because the constructor rejects null for
        // both; the fold is ((id*31)+member hash)*31+message hash.
        return hash;
    }

    @Override
    public String toString() {
        return "OnTicketMemberChanged(ticketId=" + ticketId + ", member=" + member + ", message=" + message + ")";
    }

}
