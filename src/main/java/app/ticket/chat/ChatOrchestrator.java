/*
 * Keeps in-memory lookups from upload sessions to attachment ids, filled from
 * FileUploadSuccessEvent on the default EventBus. The singleton registers itself when the class
 * loads, and register and stop add or remove it later. Each event writes one AttachmentsMapping
 * keyed by session id and three entries in attachmentIds, which the find methods read back. Both
 * maps are static, and nothing in this class removes entries from them.
 */
package app.ticket.chat;

import app.transfer.event.FileUploadSuccessEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import kotlin.collections.CollectionsKt;

public final class ChatOrchestrator implements OrchestratorApi {

    public static final ChatOrchestrator instance = new ChatOrchestrator();

    // Хранилище соответствий sessionId -> attachmentId
    public static final Map<Long, AttachmentsMapping> sessionMappings = new LinkedHashMap<>();

    // Соответствия sessionId, -sessionId и attachmentId -> attachmentId
    public static final Map<Long, Long> attachmentIds = new LinkedHashMap<>();

    static {
        ChatOrchestrator chatOrchestrator = ChatOrchestrator.instance;

        if (!EventBus.getDefault().isRegistered(chatOrchestrator)) {
            EventBus.getDefault().register(chatOrchestrator);
        }
    }


    /**
     * A plain lookup in attachmentIds, so it answers for a session id, its negation or an
     * attachment id, and returns null for an unknown key.
     */
    @Override //OrchestratorApi
    public Long findAttachmentId(long sessionId) {
        return attachmentIds.get(sessionId);
    }

    /**
     * Reads only sessionMappings, so a negated session id or an attachment id returns null here.
     */
    @Override //OrchestratorApi
    public Long findAttachmentIdBySession(long sessionId) {
        AttachmentsMapping mapping = sessionMappings.get(sessionId);
        return mapping != null ? Long.valueOf(mapping.attachmentId) : null;
    }

    /**
     * Scans every entry of attachmentIds for matching values. After session 5 uploads attachment
     * 42, the result is {5, 42, -5}; an id that was never uploaded gives an empty set.
     */
    @Override //OrchestratorApi
    public Set<Long> findSessionIds(long attachmentId) {
        Map<Long, Long> filtered = new LinkedHashMap<>();
        for (Map.Entry<Long, Long> entry : attachmentIds.entrySet()) {
            if (entry.getValue().longValue() == attachmentId) {
                filtered.put(entry.getKey(), entry.getValue());
            }
        }

        Collection<Long> selected = new ArrayList<>(filtered.size());
        for (Map.Entry<Long, Long> entry : filtered.entrySet()) {
            selected.add(entry.getKey().longValue());
        }
        return CollectionsKt.toSet(selected);
    }

    /**
     * The check keeps repeated calls from registering the same instance twice.
     */
    @Override //OrchestratorApi
    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override //OrchestratorApi
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public final void onNewMessage(FileUploadSuccessEvent event) {
        long sessionId = event.finalSessionId;
        long attachmentId = event.resultAttach.getAttachmentId();

        // A later event for the same session replaces its mapping and entries. Because all three
        // kinds of key share one map, a number used both as a session id and as an attachment id
        // keeps only the last value written.
        sessionMappings.put(sessionId, new AttachmentsMapping(sessionId, attachmentId));

        attachmentIds.put(sessionId, attachmentId);
        attachmentIds.put(attachmentId, attachmentId);
        attachmentIds.put(-sessionId, attachmentId);
    }

    public String toString() {
        return new StringBuilder("ChatOrchestrator: maps=").append(sessionMappings)
                .append(",  ids=").append(attachmentIds).toString();
    }

    @Override
    public final void finalize() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * equals and hashCode use both fields, and the hash is 31 times the session id's Long hash
     * plus the attachment id's Long hash.
     */
    public static final class AttachmentsMapping {

        public final long sessionId;
        public final long attachmentId;

        public AttachmentsMapping(long sessionId, long attachmentId) {
            this.sessionId = sessionId;
            this.attachmentId = attachmentId;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (!(object instanceof AttachmentsMapping)) {
                return false;
            } else {
                AttachmentsMapping other = (AttachmentsMapping) object;
                if (this.sessionId != other.sessionId) {
                    return false;
                } else {
                    return this.attachmentId == other.attachmentId;
                }
            }
        }

        public int hashCode() {
            int result = ((Long) this.sessionId).hashCode();
            return (result * 31 + ((Long) this.attachmentId).hashCode());
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder("AttachmentsMapping(sessionId=")
                    .append(this.sessionId).append(", attachmentId=");
            return builder.append(this.attachmentId).append(')').toString();
        }

    }

}
