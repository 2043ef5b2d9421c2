/*
 * Immutable value carrying a session id, an upload attachment record and a URI. The constructor
 * rejects a null attachment or URI through Kotlin's parameter checks, which lets hashCode call
 * both fields' hashCode without null guards. Equality compares the id first, then uses the
 * attachment's and the URI's own equals.
 */
package app.events.background;

import android.net.Uri;

import org.talnefen.messenger.database.database.UploadingAttachment;

import kotlin.jvm.internal.Intrinsics;

public final class OnBackgroundFileDelivered {
    public final long sessionId;
    public final UploadingAttachment resultAttach;
    public final Uri resolvedUri;

    public OnBackgroundFileDelivered(long sessionId, UploadingAttachment uploadingAttachment, Uri uri) {
        // Throws before any field is set if either reference is null, so no instance ever holds a
        // null attachment or URI.
        Intrinsics.checkNotNullParameter(uploadingAttachment, "resultAttach");
        Intrinsics.checkNotNullParameter(uri, "resolvedUri");
        this.sessionId = sessionId;
        this.resultAttach = uploadingAttachment;
        this.resolvedUri = uri;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OnBackgroundFileDelivered)) {
            return false;
        }
        OnBackgroundFileDelivered onBackgroundFileDelivered = (OnBackgroundFileDelivered) obj;
        if (this.sessionId != onBackgroundFileDelivered.sessionId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.resultAttach, onBackgroundFileDelivered.resultAttach)) {
            return false;
        }
        return Intrinsics.areEqual(this.resolvedUri, onBackgroundFileDelivered.resolvedUri);
    }

    @Override
	public int hashCode() {
        // Folds the fields in declaration order as ((31 * h(sessionId)) + h(attach)) * 31 +
        // h(uri). With sessionId 1 the first term is 31.
        return this.resolvedUri.hashCode() +
                (((Long.hashCode(this.sessionId) * 31) + this.resultAttach.hashCode()) * 31);
    }

    @Override
	public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("OnBackgroundFileDelivered(sessionId=");
        sb.append(this.sessionId);
        sb.append(", resultAttach=");
        sb.append(this.resultAttach);
        sb.append(", resolvedUri=");
        sb.append(this.resolvedUri);
        sb.append(')');
        return sb.toString();
    }
}
