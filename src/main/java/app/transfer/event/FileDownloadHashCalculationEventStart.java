/*
 * Immutable event with the ticket and attachment identifiers, the file size and the isCrypt flag.
 * All four are primitives, so construction, equality and hashing cannot meet a null. equals
 * compares the four fields one by one and returns false at the first difference.
 */
package app.transfer.event;

public final class FileDownloadHashCalculationEventStart {
    public final long ticketId;
    public final long attachmentId;
    public final long fileSize;
    public final boolean isCrypt;

    public FileDownloadHashCalculationEventStart(long ticketId,
                                                 long attachmentId,
                                                 long fileSize,
                                                 boolean isCrypt){
        this.ticketId = ticketId;
        this.attachmentId = attachmentId;
        this.fileSize = fileSize;
        this.isCrypt = isCrypt;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FileDownloadHashCalculationEventStart)) return false;
        FileDownloadHashCalculationEventStart that = (FileDownloadHashCalculationEventStart) other;

        if (ticketId != that.ticketId) return false;
        if (attachmentId != that.attachmentId) return false;
        if (fileSize != that.fileSize) return false;
        if (isCrypt != that.isCrypt) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(ticketId);
        result = 31 * result + Long.hashCode(attachmentId);
        // fileSize is folded like the ids; a size of 4294967297 (2^32 + 1) gives Long.hashCode 0,
        // since its high and low 32-bit halves are both 1 and cancel under XOR.
        result = 31 * result + Long.hashCode(fileSize);
        result = 31 * result + (isCrypt ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FileDownloadHashCalculationEventStart(ticketId=" + ticketId + ", attachmentId=" + attachmentId + ", fileSize=" + fileSize + ", isCrypt=" + isCrypt + ")";
    }
}
