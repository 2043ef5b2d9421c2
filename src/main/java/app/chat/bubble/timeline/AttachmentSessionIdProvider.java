package app.chat.bubble.timeline;

import java.util.Set;

public interface AttachmentSessionIdProvider {
    /**
     * Returns the session ids linked to one attachment id.
     */
    Set<Long> findSessionIds(long attachmentId);

    Long findSessionId(long attachmentId);

    /** The server id of a local attachment id, as the presenter names it. */
    default Long getServerId(long attachmentId) {
        return findSessionId(attachmentId);
    }
}
