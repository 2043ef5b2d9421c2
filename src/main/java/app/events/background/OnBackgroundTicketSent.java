/*
 * Immutable value pairing a ticket id with a meta record, which may be null. Equality requires the
 * same id and, through Intrinsics.areEqual, either equal meta records or both null.
 */
package app.events.background;

import org.talnefen.messenger.database.database.Meta;

import kotlin.jvm.internal.Intrinsics;

public final class OnBackgroundTicketSent {
    public final long ticketId;
    public final Meta ticket;

    public OnBackgroundTicketSent(long ticketId, Meta meta) {
        this.ticketId = ticketId;
        this.ticket = meta;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OnBackgroundTicketSent)) {
            return false;
        }
        OnBackgroundTicketSent onBackgroundTicketSent = (OnBackgroundTicketSent) obj;
        if (this.ticketId != onBackgroundTicketSent.ticketId) {
            return false;
        }
        return Intrinsics.areEqual(this.ticket, onBackgroundTicketSent.ticket);
    }

    @Override
	public int hashCode() {
        // The id hash is multiplied by 31, then the meta hash is added, or 0 for null. ticketId 1
        // with a null meta hashes to 31, and ticketId 0 with a null meta hashes to 0.
        int hashCode = Long.hashCode(this.ticketId) * 31;
        Meta meta = this.ticket;
        return hashCode + (meta == null ? 0 : meta.hashCode());
    }

    @Override
	public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("OnBackgroundTicketSent(ticketId=");
        sb.append(this.ticketId);
        sb.append(", ticket=");
        sb.append(this.ticket);
        sb.append(')');
        return sb.toString();
    }
}
