/*
 * Immutable value object pairing a FileProgress with the attachment and ticket it belongs to.
 * Equality and hashing combine the two ids with the progress object's own equals and hashCode. How
 * FileProgress defines those therefore decides whether two reports compare equal.
 */
package app.attachments.events;

import progress.FileProgress;
import kotlin.jvm.internal.Intrinsics;

public final class FileProgressEvent {
    public final long attachmentId;

    public final long ticketId;

    public final FileProgress progress;

    /**
     * The constructor takes attachmentId before ticketId, unlike the other events that lead with
     * ticketId, so callers must pass them in this order.
     */
    public FileProgressEvent(long attachmentId, long ticketId, FileProgress progress) {
        // progress must be non-null because hashCode calls progress.hashCode() without a check.
        Intrinsics.checkNotNullParameter(progress, "progress");

        this.attachmentId = attachmentId;
        this.ticketId = ticketId;
        this.progress = progress;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof FileProgressEvent)) {
            return false;
        } else {
            FileProgressEvent that = (FileProgressEvent) other;
            if (this.attachmentId != that.attachmentId) {
                return false;
            } else if (this.ticketId != that.ticketId) {
                return false;
            } else {
                return Intrinsics.areEqual(this.progress, that.progress);
            }
        }
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(this.attachmentId);
        result = 31 * result + Long.hashCode(this.ticketId);
        result = 31 * result + this.progress.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return new StringBuilder("FileProgressEvent(attachmentId=").append(this.attachmentId)
            .append(", ticketId=").append(this.ticketId)
            .append(", progress=").append(this.progress)
            .append(')')
            .toString();
    }
}
