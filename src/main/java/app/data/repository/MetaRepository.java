/*
 * Declares storage for Meta records keyed by ticket id, with lookups by group, tab and draft
 * state, and observation through an Observer or LiveData. The default methods are aliases.
 */
package app.data.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.List;
import java.util.Set;

import org.talnefen.messenger.database.database.Meta;

public interface MetaRepository {
    void insertMetas(Meta... metas);

    void updateMetas(List<? extends Meta> metas);

    List<Meta> findMetasWithDraft(long userId);

    void observeMeta(long ticketId, Observer<Meta> observer);

    List<Meta> findMetasByIds(Set<Long> ticketIds);

    List<Meta> findMetasByIds(long[] ticketIds);

    List<Meta> filterSecretMetasByGroupId(long groupId);

    List<Meta> findMetasUndelivered(long groupId);

    List<Meta> findMetasWithExtractPriority(int extractPriority);

    List<Meta> findNewMetasUndeliveredOrDraft();

    List<Meta> findDelayedMetasByGroupId(long groupId, int limit, int type);

    List<Meta> findMetasByGroupId(long groupId, int offset, int limit);

    List<Meta> findMetasByGroupIdAndTab(long groupId, int offset, int limit, int tab);

    LiveData<Meta> getLiveMeta(long ticketId);

    Meta getMeta(long ticketId);

    void removeMeta(long ticketId);

    void clear();

    default void saveMetas(List<Meta> metas) {
        // Only forwards to updateMetas.
        updateMetas(metas);
    }

    default Meta getById(long ticketId) {
        // Alias for getMeta with the same ticket id.
        return getMeta(ticketId);
    }
}
