/*
 * Immutable record of a failed download, pairing the ticket and attachment identifiers with the
 * Throwable that ended it.
 */
package app.transfer.event;

import java.util.Objects;

public final class FileDownloadErrorEvent {
    public final long ticketId;
    public final long attachmentId;
    public final Throwable reason;

    public FileDownloadErrorEvent(long ticketId,
                                  long attachmentId,
                                  Throwable reason){
        this.ticketId = ticketId;
        this.attachmentId = attachmentId;
        this.reason = reason;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FileDownloadErrorEvent)) return false;
        FileDownloadErrorEvent that = (FileDownloadErrorEvent) other;

        if (ticketId != that.ticketId) return false;
        if (attachmentId != that.attachmentId) return false;
        // Throwable inherits Object's identity equals, so unless a subclass overrides it, two
        // events match only when they carry the very same exception object, not merely the same
        // message.
        if (!Objects.equals(reason, that.reason)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(ticketId);
        result = 31 * result + Long.hashCode(attachmentId);
        // A null reason contributes 0, which matches equals, where two null reasons count as
        // equal.
        result = 31 * result + (reason == null ? 0 : reason.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "FileDownloadErrorEvent(ticketId=" + ticketId + ", attachmentId=" + attachmentId + ", reason=" + reason + ")";
    }
}
