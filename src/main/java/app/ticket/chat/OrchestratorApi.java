package app.ticket.chat;

import java.util.Set;

/**
 * Lookups between upload sessions and attachment ids. The boxed Long results may be null.
 */
public interface OrchestratorApi {

    Set<Long> findSessionIds(long attachmentId);

    Long findAttachmentIdBySession(long sessionId);

    Long findAttachmentId(long sessionId);

    void register();

    /** The pair of register: finished uploads are no longer mapped. */
    void stop();
}
