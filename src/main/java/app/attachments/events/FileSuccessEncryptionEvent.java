/*
 * Immutable value object for a finished attachment encryption. It holds the plain attachment's
 * Uri, the ticket id, the encrypted output file, an optional encrypted preview file and whether
 * the source came from the device. All five fields take part in equals, hashCode and toString.
 * File equality compares abstract paths, so two events naming the same path are equal even if the
 * file's content changed in between.
 */
package app.attachments.events;

import android.net.Uri;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class FileSuccessEncryptionEvent {
    public final Uri plainAttach;

    public final long ticketId;

    public final File encrypted;

    public final File previewEncryptedFile;

    public final boolean isFromDevice;

    /**
     * plainAttach and encrypted are required because hashCode uses them without null checks;
     * previewEncryptedFile may be null.
     */
    public FileSuccessEncryptionEvent(Uri plainAttach, long ticketId, File encrypted, File previewEncryptedFile, boolean isFromDevice) {
        Intrinsics.checkNotNullParameter(plainAttach, "plainAttach");
        Intrinsics.checkNotNullParameter(encrypted, "encrypted");

        this.plainAttach = plainAttach;
        this.ticketId = ticketId;
        this.encrypted = encrypted;
        this.previewEncryptedFile = previewEncryptedFile;
        this.isFromDevice = isFromDevice;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof FileSuccessEncryptionEvent)) {
            return false;
        } else {
            FileSuccessEncryptionEvent that = (FileSuccessEncryptionEvent) other;
            // Fields are compared in constructor order, starting with plainAttach rather than the
            // ticket id used first by the other events.
            if (!Intrinsics.areEqual(this.plainAttach, that.plainAttach)) {
                return false;
            } else if (this.ticketId != that.ticketId) {
                return false;
            } else if (!Intrinsics.areEqual(this.encrypted, that.encrypted)) {
                return false;
            } else if (!Intrinsics.areEqual(this.previewEncryptedFile, that.previewEncryptedFile)) {
                return false;
            } else {
                return this.isFromDevice == that.isFromDevice;
            }
        }
    }

    @Override
    public int hashCode() {
        int result = this.plainAttach.hashCode();
        result = 31 * result + Long.hashCode(this.ticketId);
        result = 31 * result + this.encrypted.hashCode();
        result = 31 * result + (this.previewEncryptedFile == null ? 0 : this.previewEncryptedFile.hashCode());
        // The boolean adds 1 or 0, so two events that differ only in isFromDevice have hashes that
        // differ by exactly 1.
        result = 31 * result + (this.isFromDevice ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return new StringBuilder("FileSuccessEncryptionEvent(plainAttach=").append(this.plainAttach)
            .append(", ticketId=").append(this.ticketId)
            .append(", encrypted=").append(this.encrypted)
            .append(", previewEncryptedFile=").append(this.previewEncryptedFile)
            .append(", isFromDevice=").append(this.isFromDevice)
            .append(')')
            .toString();
    }
}
