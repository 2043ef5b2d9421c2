/*
 * Immutable value object announcing that decryption of one attachment is starting, with its ticket
 * id, attachment id and file size. equals, hashCode and toString all use exactly these three long
 * fields.
 */
package app.attachments.events;

public final class FileDecryptionStartEvent {
    public final long ticketId;

    public final long attachmentId;

    public final long fileSize;

    public FileDecryptionStartEvent(long ticketId, long attachmentId, long fileSize) {
        this.ticketId = ticketId;
        this.attachmentId = attachmentId;
        this.fileSize = fileSize;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof FileDecryptionStartEvent)) {
            return false;
        } else {
            FileDecryptionStartEvent that = (FileDecryptionStartEvent) other;
            if (this.ticketId != that.ticketId) {
                return false;
            } else if (this.attachmentId != that.attachmentId) {
                return false;
            } else {
                // fileSize is part of identity, so the same attachment reported with a different
                // size is a different event.
                return this.fileSize == that.fileSize;
            }
        }
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds each 64-bit value into an int, and the results are combined with
        // multiplier 31. For example, ids 1 and 2 give 31*1+2 = 33 before the size term is added.
        int result = Long.hashCode(this.ticketId);
        result = 31 * result + Long.hashCode(this.attachmentId);
        result = 31 * result + Long.hashCode(this.fileSize);
        return result;
    }

    @Override
    public String toString() {
        return new StringBuilder("FileDecryptionStartEvent(ticketId=").append(this.ticketId)
            .append(", attachmentId=").append(this.attachmentId)
            .append(", fileSize=").append(this.fileSize).append(')').toString();
    }
}
