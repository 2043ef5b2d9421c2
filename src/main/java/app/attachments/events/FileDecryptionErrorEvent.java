/*
 * Immutable value object describing a failed attachment decryption. It carries the ticket id, the
 * attachment id, the encrypted file's Uri and the cipher exception. Equality, hashing and text
 * form go field by field over all four fields, so two events for the same file with equal reasons
 * compare equal.
 */
package app.attachments.events;

import android.net.Uri;

import org.talnefen.messenger.cipher.exceptions.CipherDecryptionException;

import kotlin.jvm.internal.Intrinsics;

public final class FileDecryptionErrorEvent {
    public final long ticketId;

    public final long attachmentId;

    public final Uri encryptedFile;

    public final CipherDecryptionException reason;

    public FileDecryptionErrorEvent(long ticketId, long attachmentId, Uri encryptedFile, CipherDecryptionException reason) {
        // encryptedFile must be non-null and a null throws here, while reason may be null;
        // hashCode relies on this, since it calls encryptedFile.hashCode() without a check.
        Intrinsics.checkNotNullParameter(encryptedFile, "encryptedFile");
        this.ticketId = ticketId;
        this.attachmentId = attachmentId;
        this.encryptedFile = encryptedFile;
        this.reason = reason;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof FileDecryptionErrorEvent)) {
            return false;
        } else {
            FileDecryptionErrorEvent that = (FileDecryptionErrorEvent) other;
            if (this.ticketId != that.ticketId) {
                return false;
            } else if (this.attachmentId != that.attachmentId) {
                return false;
            } else if (!Intrinsics.areEqual(this.encryptedFile, that.encryptedFile)) {
                return false;
            } else {
                // The reason is compared with its own equals, which for a Throwable is identity
                // unless the exception class overrides it. A null reason equals only another null.
                return Intrinsics.areEqual(this.reason, that.reason);
            }
        }
    }

    @Override
    public int hashCode() {
        // Builds a 31-multiplier hash over the fields in declaration order. A null reason adds 0,
        // which matches the null-tolerant equals.
        int result = Long.hashCode(this.ticketId);
        result = 31 * result + Long.hashCode(this.attachmentId);
        result = 31 * result + this.encryptedFile.hashCode();
        Exception reason = this.reason;
        result = 31 * result + (reason == null ? 0 : reason.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return new StringBuilder("FileDecryptionErrorEvent(ticketId=").append(this.ticketId)
            .append(", attachmentId=").append(this.attachmentId)
            .append(", encryptedFile=").append(this.encryptedFile)
            .append(", reason=").append(this.reason)
            .append(')')
            .toString();
    }
}
