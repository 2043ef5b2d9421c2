/*
 * Immutable event pairing a ticket and an attachment with a FileProgress snapshot of an ongoing
 * download. equals tolerates a null progress through Objects.equals, yet hashCode calls
 * progress.hashCode() directly, so hashing needs a non-null progress.
 */
package app.transfer.event;

import java.util.Objects;

import progress.FileProgress;

public final class FileDownloadProgressEvent {
    public final long ticketId;
    public final long attachmentId;
    public final FileProgress progress;

    public FileDownloadProgressEvent(long ticketId,
                                     long attachmentId,
                                     FileProgress progress){
        this.ticketId = ticketId;
        this.attachmentId = attachmentId;
        this.progress = progress;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FileDownloadProgressEvent)) return false;
        FileDownloadProgressEvent that = (FileDownloadProgressEvent) other;

        if (ticketId != that.ticketId) return false;
        if (attachmentId != that.attachmentId) return false;
        if (!Objects.equals(progress, that.progress)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(ticketId);
        result = 31 * result + Long.hashCode(attachmentId);
        // This follows the same 31-multiplier chain as the sibling events: 31 * (31 *
        // hash(ticketId) + hash(attachmentId)) + the progress hash.
        result = 31 * result + (progress.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "FileDownloadProgressEvent(ticketId=" + ticketId + ", attachmentId=" + attachmentId + ", progress=" + progress + ")";
    }
}
