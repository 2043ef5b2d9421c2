/*
 * Immutable value holding a cancelled message id plus an updated meta record and a last
 * undelivered message. The constructor checks neither reference, so either may be null. Equality
 * and hashing cover all three fields and treat two nulls in the same slot as equal.
 */
package app.events.background;

import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.Meta;

import kotlin.jvm.internal.Intrinsics;

public final class OnBackgroundMessageCancelled {
    public final Meta updatedMeta;
    public final long cancelledMessageId;
    public final Message updatedLastUndeliveredMessage;

    public OnBackgroundMessageCancelled(Meta meta, long cancelledMessageId, Message message) {
        this.updatedMeta = meta;
        this.cancelledMessageId = cancelledMessageId;
        this.updatedLastUndeliveredMessage = message;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OnBackgroundMessageCancelled)) {
            return false;
        }
        OnBackgroundMessageCancelled onBackgroundMessageCancelled = (OnBackgroundMessageCancelled) obj;
        if (!Intrinsics.areEqual(this.updatedMeta, onBackgroundMessageCancelled.updatedMeta)) {
            return false;
        }
        if (this.cancelledMessageId != onBackgroundMessageCancelled.cancelledMessageId) {
            return false;
        }
        // Intrinsics.areEqual returns true when both sides are null; otherwise it calls equals on
        // the first side.
        return Intrinsics.areEqual(this.updatedLastUndeliveredMessage, onBackgroundMessageCancelled.updatedLastUndeliveredMessage);
    }

    @Override
	public int hashCode() {
        Meta meta = this.updatedMeta;
        int messageHash = 0;
        // A null meta or message contributes 0, so hashCode never throws. With both null and
        // cancelledMessageId 4, the result is (0 + 4) * 31 + 0 = 124.
        int hashCode = (meta == null ? 0 : meta.hashCode()) * 31;
        int hashCode2 = (Long.hashCode(this.cancelledMessageId) + hashCode) * 31;
        Message message = this.updatedLastUndeliveredMessage;
        if (message != null) {
            messageHash = message.hashCode();
        }
        return hashCode2 + messageHash;
    }

    @Override
	public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("OnBackgroundMessageCancelled(updatedMeta=");
        sb.append(this.updatedMeta);
        sb.append(", cancelledMessageId=");
        sb.append(this.cancelledMessageId);
        sb.append(", updatedLastUndeliveredMessage=");
        sb.append(this.updatedLastUndeliveredMessage);
        sb.append(')');
        return sb.toString();
    }
}
