/*
 * Immutable value holding a ticket id, a file URI and an attachment id. Unlike OnVoiceRecorded,
 * this class does not null-check the URI. So equals compares it through Intrinsics.areEqual, and
 * hashCode maps a null URI to 0.
 */
package app.events.upload;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class OnVoiceDeleted {
    public final long ticketId;
    public final Uri file;
    public final long attachmentId;

    public OnVoiceDeleted(long ticketId, Uri uri, long attachmentId) {
        this.ticketId = ticketId;
        this.file = uri;
        this.attachmentId = attachmentId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OnVoiceDeleted)) {
            return false;
        }
        OnVoiceDeleted onVoiceDeleted = (OnVoiceDeleted) obj;
        if (this.ticketId != onVoiceDeleted.ticketId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.file, onVoiceDeleted.file)) {
            return false;
        }
        return this.attachmentId == onVoiceDeleted.attachmentId;
    }

    @Override
	public int hashCode() {
        // Field order is ticketId, then file, then attachmentId. With ticketId 1, a null file and
        // attachmentId 2, the result is (31 + 0) * 31 + 2 = 963.
        return Long.hashCode(this.attachmentId) +
                (((Long.hashCode(this.ticketId) * 31) + (this.file == null ? 0 : this.file.hashCode())) * 31);
    }

    @Override
	public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("OnVoiceDeleted(ticketId=");
        sb.append(this.ticketId);
        sb.append(", file=");
        sb.append(this.file);
        sb.append(", attachmentId=");
        sb.append(this.attachmentId);
        sb.append(')');
        return sb.toString();
    }
}
