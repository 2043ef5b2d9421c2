/*
 * Implements UploadingAttachmentRepository as a write-through cache of uploading attachments keyed
 * by id, in front of a DatabaseService resolved lazily from Koin. List queries load from the
 * database and pass rows through cacheUploadingAttachments, which keeps any instance already
 * cached. Single-item lookups by attachment id or origin string first scan the cached values with
 * a predicate object through findCachedOrLoad, and hit the database only on a miss. Writes
 * overwrite cache entries and then persist. Deletes fetch the affected rows and evict them from
 * the map before removing them from the database.
 */
package app.cache2;


import org.koin.java.KoinJavaComponent;
import kotlin.LazyKt;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import app.data.repository.UploadingAttachmentRepository;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.UploadingAttachment;

public final class UploadingAttachmentCache implements UploadingAttachmentRepository, KoinComponent {

    /**
     * Holds the DatabaseService lookup, run on the first getDatabase call.
     */
    public final Lazy                  database;
    /**
     * LinkedHashMap with no locking; its insertion order decides which entry findCachedOrLoad
     * finds first.
     */
    public final Map<Long, UploadingAttachment> attachmentsById;

    public final DatabaseService getDatabase() {
        return (DatabaseService) database.getValue();
    }

    /**
     * Removes each attachment from the cache, collects its id, then deletes all rows in a single
     * removeUploadingAttachments call. An empty list still reaches the database with an empty id
     * list.
     */
    public final void evictUploadingAttachments(List<? extends UploadingAttachment> attachments) {
        ArrayList<Long> ids = new ArrayList<>();

        for (UploadingAttachment att: attachments) {
            long attId = att.getId();
            attachmentsById.remove(Long.valueOf(attId));
            ids.add(Long.valueOf(attId));
        }

        getDatabase().removeUploadingAttachments(ids);
    }

    // Swaps in already cached instances so that each id maps to a single object
    public final List<UploadingAttachment> cacheUploadingAttachments(List<? extends UploadingAttachment> ua) {
        ArrayList<UploadingAttachment> ret = new ArrayList<>();

        // Example: if id 42 is cached, the freshly loaded row 42 is dropped and the cached object
        // is returned in its place, so newer database values for it do not show through.
        for (UploadingAttachment att: ua) {
            long attId = att.getId();
            UploadingAttachment att2 = attachmentsById.get(Long.valueOf(attId));

            if (att2 == null) {
                attachmentsById.put(attId, att);
                ret.add(att);
            } else {
                ret.add(att2);
            }
        }

        return ret;
    }

    // Looks in the cache first, then falls back to the loader and caches its result
    public final UploadingAttachment findCachedOrLoad(
            Function1<? super UploadingAttachment, Boolean> predicate, Function0<? extends UploadingAttachment> loader) {
        // A linear scan over every cached value, in insertion order, stopping at the first match;
        // the cost grows with the cache size.
        UploadingAttachment attach = null;

        for (Object attachObj: attachmentsById.values()) {
            UploadingAttachment att = (UploadingAttachment) attachObj;
            if (predicate.invoke(att)) {
                attach = att;
                break;
            }
        }

        if (attach != null) {
            return attach;
        } else {
            // Runs only on a cache miss. A null result is not cached, so a later lookup for the
            // same value scans and queries again.
            UploadingAttachment loaded = loader.invoke();

            if (loaded != null) {
                // Stored under the loaded row's id, so later id-based lookups and list queries
                // share this instance.
                attachmentsById.put(loaded.getId(), loaded);
                return loaded;
            }
        }

        return null;
    }

    public final void cacheUploadingAttachment(UploadingAttachment attachment) {
        // Both branches store the given attachment, so any cached instance with this id is
        // replaced; the lookup does not change the outcome.
        UploadingAttachment e = attachmentsById.get(attachment.getId());

        if (e == null) {
            attachmentsById.put(attachment.getId(), attachment);
            return;
        }

        attachmentsById.put(attachment.getId(), attachment);
    }

    @Override
    public void deleteAllUploadingAttachments() {
        // Only the cache is emptied; database rows are untouched.
        attachmentsById.clear();
    }

    @Override
    public void deleteUploadingAttachmentsByMessageAndTicketId(long messageId, long ticketId) {
        final List<UploadingAttachment> attachments = getDatabase().findUploadingAttachmentsByMessageAndTicketId(messageId, ticketId);
        Intrinsics.checkNotNullExpressionValue(attachments, "database.findUploadingAttachmentsByMessageAndTicketId(messageId, ticketId)");
        // The loaded rows are first canonicalized, then evicted by id and deleted, so cache
        // entries and database rows for this message and ticket go together.
        evictUploadingAttachments(cacheUploadingAttachments(attachments));
    }

    @Override
    public void deleteUploadingAttachmentsByTicketId(long ticketId) {
        // The lookup caches the rows before they are evicted and deleted.
        evictUploadingAttachments(findUploadingAttachmentsByTicketId(ticketId));
    }

    @Override
    public List<UploadingAttachment> findFakeUploadingAttachmentsByTicketId(long ticketId) {
        List<UploadingAttachment> att = getDatabase().findFakeUploadingAttachmentsByTicketId(ticketId);
        Intrinsics.checkNotNullExpressionValue(att, "database.findFakeUploadingAttachmentsByTicketId(ticketId)");
        return cacheUploadingAttachments(att);
    }

    @Override
    public List<UploadingAttachment> findReadyUploadingAttachmentsInDraftByTicketId(long ticketId) {
        List<UploadingAttachment> att = getDatabase().findReadyUploadingAttachmentsInDraftByTicketId(ticketId);
        Intrinsics.checkNotNullExpressionValue(att, "database.findReadyUploadingAttachmentsInDraftByTicketId(ticketId)");
        return cacheUploadingAttachments(att);
    }

    @Override
    public List<UploadingAttachment> findUncompletedUploadingAttachments() {
        List<UploadingAttachment> att = getDatabase().findUncompletedUploadingAttachments();
        Intrinsics.checkNotNullExpressionValue(att, "database.findUncompletedUploadingAttachments()");
        return cacheUploadingAttachments(att);
    }

    @Override
    public List<UploadingAttachment> findUncompletedUploadingAttachmentsByTicketId(long ticketId) {
        List<UploadingAttachment> att = getDatabase().findUncompletedUploadingAttachmentsByTicketId(ticketId);
        Intrinsics.checkNotNullExpressionValue(att, "database.findUncompletedUploadingAttachmentsByTicketId(ticketId)");
        return cacheUploadingAttachments(att);
    }

    @Override
    public UploadingAttachment findUploadingAttachmentByAttachmentId(long attachmentId) {
        // The attachment id is matched against getAttachmentId, not the map key, which is why a
        // scan is needed instead of a map lookup.
        UploadingAttachment att = findCachedOrLoad(new AttachmentIdPredicate(attachmentId), new Function0<UploadingAttachment>() {
            @Override
            public UploadingAttachment invoke() {
                return getDatabase().findUploadingAttachmentByAttachmentId(attachmentId);
            }
        });

        return att;
    }

    @Override
    public UploadingAttachment findUploadingAttachmentByOriginString(String originString) {
        // A null origin string is rejected here, before the predicate is built.
        Intrinsics.checkNotNullParameter(originString, "originString");

        UploadingAttachment att = findCachedOrLoad(new OriginStringPredicate(originString), new Function0<UploadingAttachment>() {
            @Override
            public UploadingAttachment invoke() {
                return getDatabase().findUploadingAttachmentByOriginString(originString);
            }
        });

        return att;
    }

    @Override
    public List<UploadingAttachment> findUploadingAttachmentsByAttachmentIds(List<Long> attachmentIds) {
        Intrinsics.checkNotNullParameter(attachmentIds, "attachmentIds");
        List<UploadingAttachment> att = getDatabase().findUploadingAttachmentsByAttachmentIds(attachmentIds);
        Intrinsics.checkNotNullExpressionValue(att, "database.findUploadingAttachmentsByAttachmentIds(attachmentIds)");
        return cacheUploadingAttachments(att);
    }

    @Override
    public List<UploadingAttachment> findUploadingAttachmentsByMessageAndTicketId(long messageId, long ticketId) {
        List<UploadingAttachment> att = getDatabase().findUploadingAttachmentsByMessageAndTicketId(messageId, ticketId);
        Intrinsics.checkNotNullExpressionValue(att, "database.findUploadingAttachmentsByMessageAndTicketId(messageId, ticketId)");
        return cacheUploadingAttachments(att);
    }

    @Override
    public List<UploadingAttachment> findUploadingAttachmentsByTicketId(long ticketId) {
        List<UploadingAttachment> att = getDatabase().findUploadingAttachmentsByTicketId(ticketId);
        Intrinsics.checkNotNullExpressionValue(att, "database.findUploadingAttachmentsByTicketId(ticketId)");
        return cacheUploadingAttachments(att);
    }

    @Override
    public UploadingAttachment getUploadingAttachment(long aid) {
        // Direct map lookup by key; on a miss, findUploadingAttachmentBySession is queried and any
        // non-null row is stored under aid.
        UploadingAttachment att = attachmentsById.get(aid);

        if (att == null) {
            att = ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                    .findUploadingAttachmentBySession(aid);
            if (att != null) {
                attachmentsById.put(aid, att);
            }
        }
        return att;
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override
    public void updateUploadingAttachments(List<? extends UploadingAttachment> uas) {
        Intrinsics.checkNotNullParameter(uas, "uas");

        // Each cached instance is replaced by the given one before the whole list is persisted in
        // one call.
        for (UploadingAttachment att : uas) {
            cacheUploadingAttachment(att);
        }

        getDatabase().insertOrReplaceUploadingAttachments((List) uas);
    }

    @Override
    public void insertUploadingAttachments(UploadingAttachment... ua) {
        // The check reports the parameter as "uas" in its message, although it is named ua here.
        Intrinsics.checkNotNullParameter(ua, "uas");

        for (UploadingAttachment att : ua) {
            cacheUploadingAttachment(att);
        }

        // Arrays.copyOf hands the database a new array with the same elements.
        getDatabase().insertOrReplaceUploadingAttachments(Arrays.copyOf(ua, ua.length));
    }

    @Override
    public void removeUploadingAttachment(long attachmentId) {
        attachmentsById.remove(Long.valueOf(attachmentId));
        getDatabase().removeUploadingAttachment(attachmentId);
    }

    @Override
    public void removeUploadingAttachments(List<Long> uploadingAttachmentsIds) {
        Intrinsics.checkNotNullParameter(uploadingAttachmentsIds, "uploadingAttachmentsIds");

        // Each boxed id is unboxed and reboxed for removal; the database call then receives the
        // original list.
        for (Number idN: uploadingAttachmentsIds) {
            long id = idN.longValue();
            attachmentsById.remove(Long.valueOf(id));
        }

        getDatabase().removeUploadingAttachments(uploadingAttachmentsIds);
    }

    public UploadingAttachmentCache() {
        // Deferred so the Koin lookup happens when the database is first used.
        database = LazyKt.lazy(new Function0<DatabaseService>() {
            @Override
            public DatabaseService invoke() {
                return (DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
            }
        });
        attachmentsById = new LinkedHashMap<>();
    }
}
