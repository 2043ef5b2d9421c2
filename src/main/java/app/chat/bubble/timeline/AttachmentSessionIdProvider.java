package app.chat.bubble.timeline;

import java.util.Set;

public interface AttachmentSessionIdProvider {
    /**
     * Returns the session ids linked to one attachment id.
     */
    Set<Long> findSessionIds(long attachmentId);

    Long findSessionId(long attachmentId);
}
