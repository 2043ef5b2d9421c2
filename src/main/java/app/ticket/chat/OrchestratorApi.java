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

    /** The server's attachment id for an upload's local id, as the chat's holders ask for it (null while unknown). */
    default Long findServerId(long localId) {
        return findAttachmentId(localId);
    }

    /** The id under which the attachment's file is kept, as the audio retry asks for it (null while unmapped). */
    default Long findLocalId(long attachmentId) {
        return findAttachmentId(attachmentId);
    }
}
