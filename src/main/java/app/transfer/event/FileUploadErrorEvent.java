/*
 * Immutable event for a failed upload, holding the ticket id, the Uri being uploaded, the session
 * id and the Throwable. equals and hashCode both cover all four fields in declaration order.
 * equals is null-tolerant for inputFile and error, while hashCode dereferences them and so
 * requires both to be non-null.
 */
package app.transfer.event;

import android.net.Uri;

import java.util.Objects;

public final class FileUploadErrorEvent {
    public final long ticketId;
    public final Uri inputFile;
    public final long finalSessionId;
    public final Throwable error;

    public FileUploadErrorEvent(long ticketId,
                                Uri inputFile,
                                long finalSessionId,
                                Throwable error){
        this.ticketId = ticketId;
        this.inputFile = inputFile;
        this.finalSessionId = finalSessionId;
        this.error = error;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FileUploadErrorEvent)) return false;
        FileUploadErrorEvent that = (FileUploadErrorEvent) other;

        if (ticketId != that.ticketId) return false;
        if (!Objects.equals(inputFile, that.inputFile)) return false;
        if (finalSessionId != that.finalSessionId) return false;
        // Throwable inherits Object's identity equals, so unless a subclass overrides it, two
        // events match on error only when they share the same exception instance.
        if (!Objects.equals(error, that.error)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(ticketId);
        result = 31 * result + (inputFile.hashCode());
        result = 31 * result + Long.hashCode(finalSessionId);
        result = 31 * result + (error.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "FileUploadErrorEvent(ticketId=" + ticketId + ", inputFile=" + inputFile + ", finalSessionId=" + finalSessionId + ", error=" + error + ")";
    }
}
