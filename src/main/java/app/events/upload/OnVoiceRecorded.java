/*
 * Immutable value pairing a ticket id with a file URI. The constructor rejects a null URI, so
 * equals and hashCode use the URI without a null guard. Two events are equal when the ids match
 * and the URIs' own equals agrees.
 */
package app.events.upload;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class OnVoiceRecorded {
    public final long ticketId;
    public final Uri file;

    public OnVoiceRecorded(long ticketId, Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "file");
        this.ticketId = ticketId;
        this.file = uri;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OnVoiceRecorded)) {
            return false;
        }
        OnVoiceRecorded onVoiceRecorded = (OnVoiceRecorded) obj;
        if (this.ticketId != onVoiceRecorded.ticketId) {
            return false;
        }
        return Intrinsics.areEqual(this.file, onVoiceRecorded.file);
    }

    @Override
	public int hashCode() {
        // For ticketId 2 the id part is 62, and the URI's hash is added without scaling.
        return (Long.hashCode(this.ticketId) * 31) + this.file.hashCode();
    }

    @Override
	public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("OnVoiceRecorded(ticketId=");
        sb.append(this.ticketId);
        sb.append(", file=");
        sb.append(this.file);
        sb.append(')');
        return sb.toString();
    }
}
