/*
 * Immutable event carrying only an attachment id. Unlike the other download events it has no
 * ticket id, so two start events for the same attachment are always equal and hash alike.
 */
package app.transfer.event;

public final class FileDownloadStartEvent{
    public final long attachmentId;

    public FileDownloadStartEvent(long attachmentId){
        this.attachmentId = attachmentId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FileDownloadStartEvent)) return false;
        FileDownloadStartEvent that = (FileDownloadStartEvent) other;

        if (attachmentId != that.attachmentId) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(attachmentId);
    }

    @Override
    public String toString() {
        return "FileDownloadStartEvent(attachmentId=" + attachmentId + ")";
    }
}
