/*
 * Immutable value object for a finished attachment decryption, holding the decrypted bytes with
 * the ticket and attachment ids and two optional Uris. Its equality and hash use the array
 * contents through Arrays.equals and Arrays.hashCode, so two events holding identical bytes in
 * different arrays are equal. The array is stored by reference, so writing into it after
 * construction changes the event's equality and hash.
 */
package app.attachments.events;

import android.net.Uri;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class FileDecryptionSuccessEvent {
    public final long ticketId;

    public final long attachmentId;

    public final byte[] plainFileContent;

    public final Uri encryptedDraftUri;

    public final Uri expectedUri;

    public FileDecryptionSuccessEvent(long ticketId, long attachmentId, byte[] plainFileContent, Uri encryptedDraftUri, Uri expectedUri) {
        // Only the content array is required. encryptedDraftUri and expectedUri may be null, and
        // equals and hashCode treat null as an ordinary value.
        Intrinsics.checkNotNullParameter(plainFileContent, "plainFileContent");

        this.ticketId = ticketId;
        this.attachmentId = attachmentId;
        this.plainFileContent = plainFileContent;
        this.encryptedDraftUri = encryptedDraftUri;
        this.expectedUri = expectedUri;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof FileDecryptionSuccessEvent)) {
            return false;
        } else {
            FileDecryptionSuccessEvent that = (FileDecryptionSuccessEvent) other;
            if (this.ticketId != that.ticketId) {
                return false;
            } else if (this.attachmentId != that.attachmentId) {
                return false;
            } else if (!Arrays.equals(this.plainFileContent, that.plainFileContent)) {
                return false;
            } else if (!Intrinsics.areEqual(this.encryptedDraftUri, that.encryptedDraftUri)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.expectedUri, that.expectedUri);
            }
        }
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(this.ticketId);
        result = 31 * result + Long.hashCode(this.attachmentId);
        // Hashing the whole array takes time proportional to the file size on every hashCode call.
        result = 31 * result + Arrays.hashCode(this.plainFileContent);
        result = 31 * result + (this.encryptedDraftUri == null ? 0 : this.encryptedDraftUri.hashCode());
        result = 31 * result + (this.expectedUri == null ? 0 : this.expectedUri.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Arrays.toString prints every byte, so the text grows with the decrypted file. A
        // 1,048,576-byte file yields more than three million characters.
        return new StringBuilder("FileDecryptionSuccessEvent(ticketId=").append(this.ticketId)
            .append(", attachmentId=").append(this.attachmentId)
            .append(", plainFileContent=").append(Arrays.toString(this.plainFileContent))
            .append(", encryptedDraftUri=").append(this.encryptedDraftUri)
            .append(", expectedUri=").append(this.expectedUri)
            .append(')')
            .toString();
    }
}
