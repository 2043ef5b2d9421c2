/*
 * Immutable event announcing an upload about to begin, keyed by the file Uri, the ticket id and
 * the session id. Unlike the other events the Uri comes first, and hashCode starts from its hash,
 * so fileToUpload must be non-null before the event is hashed.
 */
package app.transfer.event;

import android.net.Uri;

import java.util.Objects;

public final class FileUploadStartEvent {
    public final Uri fileToUpload;
    public final long ticketId;
    public final long sessionId;

    public FileUploadStartEvent(Uri fileToUpload,
                                long ticketId,
                                long sessionId){
        this.fileToUpload = fileToUpload;
        this.ticketId = ticketId;
        this.sessionId = sessionId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FileUploadStartEvent)) return false;
        FileUploadStartEvent that = (FileUploadStartEvent) other;

        if (!Objects.equals(fileToUpload, that.fileToUpload)) return false;
        if (ticketId != that.ticketId) return false;
        if (sessionId != that.sessionId) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // If fileToUpload hashes to h and both ids are 0, the result is 961 * h, because each id
        // adds 0 after the multiply by 31.
        int result = fileToUpload.hashCode();
        result = 31 * result + Long.hashCode(ticketId);
        result = 31 * result + Long.hashCode(sessionId);
        return result;
    }

    @Override
    public String toString() {
        return "FileUploadStartEvent(fileToUpload=" + fileToUpload + ", ticketId=" + ticketId + ", sessionId=" + sessionId + ")";
    }
}
