/*
 * Operations the ticket list uses to narrow tickets by a user and by a text query. These include
 * rebuilding, incremental updates, progress and match checks. In this document, TicketFilter is
 * the implementation, and it reports results through a SearchNotifier.
 */
package app.tickets.filter;

import java.util.List;

import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.Meta;

public interface TicketFilterApi {

    boolean hasUserFilter();

    boolean hasQuery();

    int getLimit();

    void setFilter(long groupId, int group, long userId);

    void setQueryFilter(long groupId, int group, String query);

    void setLimit(int limit);

    void removeMetaById(long metaId);

    int getProgressPercent();

    void reset(long groupId, int group);

    void markSeen(Meta meta);

    void refresh();

    long getFilterUserId();

    void onResume();

    boolean isFiltering();

    void updateMeta(Meta meta);

    boolean matches(Meta meta, List<? extends Message> messages, long groupId, int group);

    void reapplyFilter(long groupId, int group);
}
