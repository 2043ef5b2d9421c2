/*
 * Immutable value object announcing the start of an encryption, identified by a ticket id and a
 * session id. Both longs take part in equals, hashCode and toString, so only events with the same
 * ticket and session compare equal.
 */
package app.attachments.events;

public final class FileStartEncryptionEvent {
    public final long ticketId;
    public final long sessionId;

    public FileStartEncryptionEvent(long ticketId, long sessionId) {
        this.ticketId = ticketId;
        this.sessionId = sessionId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof FileStartEncryptionEvent)) {
            return false;
        } else {
            FileStartEncryptionEvent that = (FileStartEncryptionEvent) other;
            if (this.ticketId != that.ticketId) {
                return false;
            } else {
                return this.sessionId == that.sessionId;
            }
        }
    }

    @Override
    public int hashCode() {
        // The hash is 31 * hash(ticketId) + hash(sessionId); for ticket 3 and session 4 that gives
        // 93 + 4 = 97.
        int result = Long.hashCode(this.ticketId);
        result = 31 * result + Long.hashCode(this.sessionId);
        return result;
    }

    @Override
    public String toString() {
        return new StringBuilder("FileStartEncryptionEvent(ticketId=").append(this.ticketId)
            .append(", sessionId=").append(this.sessionId).append(')').toString();
    }
}
