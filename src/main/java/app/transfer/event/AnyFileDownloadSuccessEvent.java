/*
 * Immutable event carrying the outcome of a finished download: the ticket and attachment
 * identifiers, the isCrypt flag and the Uri of the downloaded file. Equality and hashing use all
 * four fields, so two separately created events with the same values are interchangeable as map
 * keys or set members.
 */
package app.transfer.event;

import android.net.Uri;

import java.util.Objects;

public final class AnyFileDownloadSuccessEvent {
    public final long ticketId;
    public final long attachmentId;
    public final boolean isCrypt;
    public final Uri downloadedFile;

    public AnyFileDownloadSuccessEvent(long ticketId,
                                       long attachmentId,
                                       boolean isCrypt,
                                       Uri downloadedFile){
        this.ticketId = ticketId;
        this.attachmentId = attachmentId;
        this.isCrypt = isCrypt;
        this.downloadedFile = downloadedFile;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AnyFileDownloadSuccessEvent)) return false;
        AnyFileDownloadSuccessEvent that = (AnyFileDownloadSuccessEvent) other;

        if (ticketId != that.ticketId) return false;
        if (attachmentId != that.attachmentId) return false;
        if (isCrypt != that.isCrypt) return false;
        if (!Objects.equals(downloadedFile, that.downloadedFile)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds each 64-bit id into an int as (int)(v ^ (v >>> 32)); e.g. ticketId
        // 1, attachmentId 2, isCrypt true and a null file give 1, then 33, then 1024, then 31744.
        int result = Long.hashCode(ticketId);
        result = 31 * result + Long.hashCode(attachmentId);
        result = 31 * result + (isCrypt ? 1 : 0);
        result = 31 * result + (downloadedFile == null ? 0 : downloadedFile.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "AnyFileDownloadSuccessEvent(ticketId=" + ticketId + ", attachmentId=" + attachmentId + ", isCrypt=" + isCrypt + ", downloadedFile=" + downloadedFile + ")";
    }
}
