/*
 * Immutable progress event for an upload: the ticket id, the Uri of the attachment, the session id
 * and a FileProgress state. equals compares the fields one by one and uses Objects.equals for the
 * two references, which allows nulls. hashCode calls attach.hashCode() and
 * fileProgressState.hashCode() directly, so only fully populated events can be hashed.
 */
package app.transfer.event;

import android.net.Uri;

import java.util.Objects;

import progress.FileProgress;

public final class FileUploadProcessEvent {
    public final long ticketId;
    public final Uri attach;
    public final long finalSessionId;
    public final FileProgress fileProgressState;

    public FileUploadProcessEvent(long ticketId,
                                  Uri attach,
                                  long finalSessionId,
                                  FileProgress fileProgressState){
        this.ticketId = ticketId;
        this.attach = attach;
        this.finalSessionId = finalSessionId;
        this.fileProgressState = fileProgressState;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FileUploadProcessEvent)) return false;
        FileUploadProcessEvent that = (FileUploadProcessEvent) other;

        if (ticketId != that.ticketId) return false;
        if (!Objects.equals(attach, that.attach)) return false;
        if (finalSessionId != that.finalSessionId) return false;
        if (!Objects.equals(fileProgressState, that.fileProgressState)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // When ticketId and finalSessionId are both 0, the result reduces to 961 * attach hash +
        // progress hash, taken modulo 2^32 by int overflow.
        int result = Long.hashCode(ticketId);
        result = 31 * result + (attach.hashCode());
        result = 31 * result + Long.hashCode(finalSessionId);
        result = 31 * result + (fileProgressState.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "FileUploadProcessEvent(ticketId=" + ticketId + ", attach=" + attach + ", finalSessionId=" + finalSessionId + ", fileProgressState=" + fileProgressState + ")";
    }
}
