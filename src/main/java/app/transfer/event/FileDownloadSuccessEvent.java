/*
 * Immutable event describing a completed download in full: the identifiers, the isCrypt flag, two
 * Uris, the raw content bytes, whether the file came from the device, and the file name. The
 * constructor stores the byte array exactly as passed in. The field is final but arrays are
 * mutable, so changes made by anyone who holds the same array show through this event.
 */
package app.transfer.event;

import android.net.Uri;

import java.util.Arrays;
import java.util.Objects;

public final class FileDownloadSuccessEvent {
    public final long ticketId;
    public final long attachmentId;
    public final boolean isCrypt;
    public final Uri encryptedDraftFileUri;
    public final Uri downloadedFile;
    public final byte[] content;
    public final boolean isFromDevice;
    public final String fileName;

    public FileDownloadSuccessEvent(long ticketId,
                                    long attachmentId,
                                    boolean isCrypt,
                                    Uri encryptedDraftFileUri,
                                    Uri downloadedFile,
                                    byte[] content,
                                    boolean isFromDevice,
                                    String fileName){
        this.ticketId = ticketId;
        this.attachmentId = attachmentId;
        this.isCrypt = isCrypt;
        this.encryptedDraftFileUri = encryptedDraftFileUri;
        this.downloadedFile = downloadedFile;
        this.content = content;
        this.isFromDevice = isFromDevice;
        this.fileName = fileName;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FileDownloadSuccessEvent)) return false;
        FileDownloadSuccessEvent that = (FileDownloadSuccessEvent) other;

        if (ticketId != that.ticketId) return false;
        if (attachmentId != that.attachmentId) return false;
        if (isCrypt != that.isCrypt) return false;
        if (!Objects.equals(encryptedDraftFileUri, that.encryptedDraftFileUri)) return false;
        if (!Objects.equals(downloadedFile, that.downloadedFile)) return false;
        // content is compared by array reference, not by its bytes
        if (!Objects.equals(content, that.content)) return false;
        if (isFromDevice != that.isFromDevice) return false;
        if (!Objects.equals(fileName, that.fileName)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(ticketId);
        result = 31 * result + Long.hashCode(attachmentId);
        result = 31 * result + (isCrypt ? 1 : 0);
        result = 31 * result + (encryptedDraftFileUri == null ? 0 : encryptedDraftFileUri.hashCode());
        result = 31 * result + (downloadedFile == null ? 0 : downloadedFile.hashCode());
        // Hashing uses the bytes while equals uses the array reference. Equal events therefore
        // always hash alike, but two events whose separate arrays hold the same bytes get equal
        // hashes without being equal.
        result = 31 * result + (content != null ? Arrays.hashCode(content) : 0);
        result = 31 * result + (isFromDevice ? 1 : 0);
        // fileName is hashed without a null check, so hashCode needs a non-null name even though
        // equals accepts null there.
        result = 31 * result + fileName.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Arrays.toString prints every byte, so the string grows with the content length; a 3-byte
        // array yields "[1, 2, 3]", and a null array prints as "null".
        return "FileDownloadSuccessEvent(ticketId=" + ticketId + ", attachmentId=" + attachmentId + ", isCrypt=" + isCrypt + ", encryptedDraftFileUri=" + encryptedDraftFileUri + ", downloadedFile=" + downloadedFile + ", content=" + Arrays.toString(content) + ", isFromDevice=" + isFromDevice + ", fileName=" + fileName + ")";
    }
}
