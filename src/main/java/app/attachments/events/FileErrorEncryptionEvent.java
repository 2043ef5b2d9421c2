/*
 * Immutable value object reporting a failed attachment encryption: the ticket id, the plain file's
 * Uri and the cipher exception behind the failure. equals, hashCode and toString cover all three
 * fields, and reason may be null.
 */
package app.attachments.events;

import android.net.Uri;

import org.talnefen.messenger.cipher.exceptions.CipherEncryptionException;

import kotlin.jvm.internal.Intrinsics;

public final class FileErrorEncryptionEvent {
    public final long ticketId;

    public final Uri plainFile;

    public final CipherEncryptionException reason;

    public FileErrorEncryptionEvent(long ticketId, Uri plainFile, CipherEncryptionException reason) {
        // plainFile is hashed below without a null check, so this check keeps hashCode from
        // throwing.
        Intrinsics.checkNotNullParameter(plainFile, "plainFile");

        this.ticketId = ticketId;
        this.plainFile = plainFile;
        this.reason = reason;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof FileErrorEncryptionEvent)) {
            return false;
        } else {
            FileErrorEncryptionEvent that = (FileErrorEncryptionEvent) other;
            if (this.ticketId != that.ticketId) {
                return false;
            } else if (!Intrinsics.areEqual(this.plainFile, that.plainFile)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.reason, that.reason);
            }
        }
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(this.ticketId);
        result = 31 * result + this.plainFile.hashCode();
        // A null reason contributes 0, so an event without a cause still hashes.
        result = 31 * result + (this.reason == null ? 0 : this.reason.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return new StringBuilder("FileErrorEncryptionEvent(ticketId=").append(this.ticketId)
            .append(", plainFile=").append(this.plainFile)
            .append(", reason=").append(this.reason)
            .append(')')
            .toString();
    }
}
