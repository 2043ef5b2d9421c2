/*
 * Implements MetaRepository as an in-memory cache of Meta objects by id. It is backed by a
 * DatabaseService looked up from Koin on every database call. Queries pass database rows through
 * cacheMetas, which prefers instances already cached. Writes go through cacheMeta, which replaces
 * the entry, clears its change flag and posts the meta on the main thread to the MutableLiveData
 * for that id. LiveData holders are created on demand by getLiveMeta and kept in a second map.
 * Observers therefore see metas written through insertMetas or updateMetas, while query reads and
 * getMeta publish nothing.
 */
package app.cache2;

import android.os.Handler;
import org.koin.java.KoinJavaComponent;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.data.repository.MetaRepository;


import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Meta;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class MetaCache implements MetaRepository, KoinComponent {

    /**
     * Canonical Meta instance per id, filled by queries, getMeta and writes; removeMeta and clear
     * take entries out.
     */
    public final Map<Long, Meta>               metasById;
    /**
     * One MutableLiveData per id, created by getLiveMeta; cacheMeta posts into it, and removeMeta
     * leaves it in place.
     */
    public final Map<Long, MutableLiveData<Meta>> liveMetasById;
    /**
     * Bound to the main looper, so LiveData updates from cacheMeta run on the main thread whatever
     * thread the write came from.
     */
    public final Handler                       mainHandler;

    // Swaps in already cached instances so that each id maps to a single object
    public final List<Meta> cacheMetas(List<? extends Meta> metas) {
        ArrayList<Meta> ret = new ArrayList<>();

        for (Meta meta : metas) {
            // containsKey rather than a null check, so an id already present keeps its instance
            // and the loaded duplicate is discarded.
            if (metasById.containsKey(meta.getId())) {
                Meta meta2 = metasById.get(meta.getId());

                // Guards the lookup result, since containsKey alone does not rule out a mapped
                // null.
                Intrinsics.checkNotNull(meta2);
                ret.add(meta2);
            } else {
                metasById.put(meta.getId(), meta);
                ret.add(meta);
            }
        }

        return ret;
    }

    // Publishes the meta only if it is new to the cache or has unsaved changes
    public final void cacheMeta(Meta meta) {
        // Identity comparison below: meta2 != meta checks for a different object, not different
        // content.
        Meta meta2 = metasById.get(meta.getId());

        // Skips only when this exact instance is already cached with no pending changes. A
        // different object with the same id, or the same object flagged as changed, is
        // republished. Example: calling insertMetas twice with one unchanged instance posts once,
        // because the first call clears its change flag.
        if (meta2 == null || meta2 != meta || (meta2 == meta
                                               && meta2.getHasChanges())) {
            // The flag is cleared before the entry is stored, so a repeat call with the same
            // untouched instance falls into the skip case.
            meta.markHasNoChanges();
            metasById.put(meta.getId(), meta);
            // Null when getLiveMeta was never called for this id; the lookup is made now, not when
            // the posted task runs.
            MutableLiveData<Meta> liveData = liveMetasById.get(meta.getId());
            // Asynchronous: the update reaches observers after this method returns, on a later
            // main-loop turn.
            mainHandler.post(new MetaUpdateTask(liveData, meta));
        }

    }

    @Override
    public void clear() {
        // Both maps are emptied. Observers still attached to old LiveData objects stop receiving
        // updates, because getLiveMeta and cacheMeta now work on new holders.
        metasById.clear();
        liveMetasById.clear();
    }

    @Override
    public List<Meta> filterSecretMetasByGroupId(long ticketId) {
        // The ticketId argument is handed on as the group id of the query; the DatabaseService is
        // resolved afresh on each call.
        List<Meta> metas = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .filterSecretMetasByGroupId(ticketId);
        Intrinsics.checkNotNullExpressionValue(metas, "get<DatabaseService>().filterSecretMetasByGroupId(groupId)");
        return cacheMetas(metas);
    }

    @Override
    public List<Meta> findDelayedMetasByGroupId(long ticketId, int offset, int count) {
        List<Meta> metas = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .findDelayedMetasByGroupId(ticketId, offset, count);
        Intrinsics.checkNotNullExpressionValue(metas, "get<DatabaseService>().findDelayedMetasByGroupId(groupId, offset, count)");
        return cacheMetas(metas);
    }

    @Override
    public List<Meta> findMetasByGroupId(long ticketId, int offset, int count) {
        List<Meta> metas = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .findMetasByGroupId(ticketId, offset, count);
        Intrinsics.checkNotNullExpressionValue(metas, "get<DatabaseService>().findMetasByGroupId(groupId, offset, count)");
        return cacheMetas(metas);
    }

    @Override
    public List<Meta> findMetasByGroupIdAndTab(long ticketId, int tab, int offset, int count) {
        List<Meta> metas = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .findMetasByGroupIdAndTab(ticketId, tab, offset, count);
        Intrinsics.checkNotNullExpressionValue(metas, "get<DatabaseService>().findMetasByGroupIdAndTab(groupId, tab, offset, count)");
        return cacheMetas(metas);
    }

    @Override
    public List<Meta> findMetasByIds(Set<Long> metaIds) {
        Intrinsics.checkNotNullParameter(metaIds, "metaIds");
        // Same Koin container as getKoin(), reached through KoinJavaComponent directly.
        List<Meta> metas = ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .findMetasByIds(metaIds);
        Intrinsics.checkNotNullExpressionValue(metas, "get<DatabaseService>().findMetasByIds(metaIds)");
        return cacheMetas(metas);
    }

    @Override
    public List<Meta> findMetasUndelivered(long groupId) {
        List<Meta> metas = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .findMetasUndelivered(groupId);
        Intrinsics.checkNotNullExpressionValue(metas, "get<DatabaseService>().findMetasUndelivered(groupId)");
        return cacheMetas(metas);
    }

    @Override
    public List<Meta> findMetasWithDraft(long groupId) {
        List<Meta> metas = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .findMetasWithDraft(groupId);
        Intrinsics.checkNotNullExpressionValue(metas, "get<DatabaseService>().findMetasWithDraft(groupId)");
        return cacheMetas(metas);
    }

    @Override
    public List<Meta> findMetasWithExtractPriority(int priority) {
        List<Meta> metas = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .findMetasWithExtractPriority(priority);
        Intrinsics.checkNotNullExpressionValue(metas, "get<DatabaseService>().findMetasWithExtractPriority(priority)");
        return cacheMetas(metas);
    }

    @Override
    public List<Meta> findNewMetasUndeliveredOrDraft() {
        List<Meta> metas = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .findNewMetasUndeliveredOrDraft();
        Intrinsics.checkNotNullExpressionValue(metas, "get<DatabaseService>().findNewMetasUndeliveredOrDraft()");
        return cacheMetas(metas);
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override
    public void insertMetas(Meta... metas) {
        Intrinsics.checkNotNullParameter(metas, "metas");

        for (Meta meta : metas) {
            // Each meta is cached and published with its change flag cleared before any of them is
            // persisted.
            cacheMeta(meta);
        }

        ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .insertOrReplaceMetas(Arrays.copyOf(metas, metas.length));
    }

    @Override
    public Meta getMeta(long ticketId) {
        // Keyed by meta id, despite the parameter name.
        Meta result = metasById.get(ticketId);

        // Cache miss falls back to findMetaById. A null result is not stored, so later misses
        // query again. A loaded meta is cached without being posted to its LiveData.
        if (result == null) {
            Meta meta = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                    .findMetaById(ticketId);

            result = meta;
            if (meta != null) {
                metasById.put(ticketId, meta);
                result = meta;
            }
        }
        return result;
    }

    @Override
    public List<Meta> findMetasByIds(long[] metaIds) {
        Intrinsics.checkNotNullParameter(metaIds, "metaIds");
        List<Meta> metas = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .findMetasByIds(metaIds);
        Intrinsics.checkNotNullExpressionValue(metas, "get<DatabaseService>().findMetasByIds(metaIds)");
        return cacheMetas(metas);
    }

    @Override
    public LiveData<Meta> getLiveMeta(long ticketId) {
        // An id seen for the first time gets an empty holder; it has no value until a later
        // cacheMeta for that id posts one.
        if (!liveMetasById.containsKey(ticketId)) {
            liveMetasById.put(ticketId, new MutableLiveData<>());
        }

        MutableLiveData<Meta> liveData = liveMetasById.get(ticketId);
        Intrinsics.checkNotNull(liveData);
        return liveData;
    }

    // Detaches the observer from the meta's live data
    @Override
    public void observeMeta(long metaId, Observer<Meta> observer) {
        // Nothing happens when no holder exists for this id.
        Intrinsics.checkNotNullParameter(observer, "observer");
        MutableLiveData<Meta> liveData = liveMetasById.get(metaId);
        if (liveData != null) {
            liveData.removeObserver(observer);
        }
    }

    @Override
    public void removeMeta(long metaId) {
        // Only the entity map is cleared; any LiveData for this id keeps its last posted value.
        metasById.remove(metaId);
        ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).removeMeta(metaId);
    }

    @Override
    public void updateMetas(List<? extends Meta> metas) {
        Intrinsics.checkNotNullParameter(metas, "metas");

        // Same order as insertMetas: publish through cacheMeta first, then write the whole list in
        // one call.
        for (Meta meta : metas) {
            cacheMeta(meta);
        }

        ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .insertOrReplaceMetas((List) metas);
    }

    public MetaCache() {
        this.metasById = new LinkedHashMap<>();
        this.liveMetasById = new LinkedHashMap<>();
        // Creating the Handler needs the main Looper, which Looper.getMainLooper supplies
        // regardless of the constructing thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }
}
