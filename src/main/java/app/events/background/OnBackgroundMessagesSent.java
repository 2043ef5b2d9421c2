/*
 * Immutable value pairing an updated meta record with a message, either of which may be null.
 * Equality uses Intrinsics.areEqual on each field, so two events with both fields null are equal,
 * and hashCode maps each null to 0 to stay consistent with that.
 */
package app.events.background;

import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.Meta;

import kotlin.jvm.internal.Intrinsics;

public final class OnBackgroundMessagesSent {
    public final Meta updatedMeta;
    public final Message message;

    public OnBackgroundMessagesSent(Meta meta, Message message) {
        this.updatedMeta = meta;
        this.message = message;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OnBackgroundMessagesSent)) {
            return false;
        }
        OnBackgroundMessagesSent onBackgroundMessagesSent = (OnBackgroundMessagesSent) obj;
        if (!Intrinsics.areEqual(this.updatedMeta, onBackgroundMessagesSent.updatedMeta)) {
            return false;
        }
        return Intrinsics.areEqual(this.message, onBackgroundMessagesSent.message);
    }

    @Override
	public int hashCode() {
        Meta meta = this.updatedMeta;
        int messageHash = 0;
        // Two-field combine 31 * h(meta) + h(message). With both fields null it yields 0, the same
        // as any other all-null instance.
        int hashCode = (meta == null ? 0 : meta.hashCode()) * 31;
        Message message = this.message;
        if (message != null) {
            messageHash = message.hashCode();
        }
        return hashCode + messageHash;
    }

    @Override
	public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("OnBackgroundMessagesSent(updatedMeta=");
        sb.append(this.updatedMeta);
        // The text form labels this field "mes", not "message".
        sb.append(", mes=");
        sb.append(this.message);
        sb.append(')');
        return sb.toString();
    }
}
