/*
 * Immutable value holding a group id, a meta record that may be null, and a duplicate flag. Equals
 * checks the group id first, then the meta through Intrinsics.areEqual, then the flag. hashCode
 * uses the same three fields, so equal events hash alike.
 */
package app.events.background;

import org.talnefen.messenger.database.database.Meta;

import kotlin.jvm.internal.Intrinsics;

public final class OnBackgroundTicketDelivered {
    public final long groupId;
    public final Meta meta;
    public final boolean isDuplicate;

    public OnBackgroundTicketDelivered(long groupId, Meta meta, boolean isDuplicate) {
        this.groupId = groupId;
        this.meta = meta;
        this.isDuplicate = isDuplicate;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OnBackgroundTicketDelivered)) {
            return false;
        }
        OnBackgroundTicketDelivered onBackgroundTicketDelivered = (OnBackgroundTicketDelivered) obj;
        if (this.groupId != onBackgroundTicketDelivered.groupId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.meta, onBackgroundTicketDelivered.meta)) {
            return false;
        }
        return this.isDuplicate == onBackgroundTicketDelivered.isDuplicate;
    }

    @Override
	public int hashCode() {
        // A null meta adds 0. For groupId 3 with a null meta this line gives 93, and with
        // isDuplicate true the next line returns 93 * 31 + 1 = 2884.
        int hashCode = (Long.hashCode(this.groupId) * 31) + (this.meta == null ? 0 : this.meta.hashCode());
        return (hashCode * 31) + (this.isDuplicate ? 1 : 0);
    }

    @Override
	public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("OnBackgroundTicketDelivered(groupId=");
        sb.append(this.groupId);
        sb.append(", meta=");
        sb.append(this.meta);
        sb.append(", isDuplicate=");
        sb.append(this.isDuplicate);
        sb.append(')');
        return sb.toString();
    }
}
