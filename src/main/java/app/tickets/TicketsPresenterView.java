/*
 * View contract for the ticket list. It exposes the list adapter, toggles empty, error, progress
 * and refreshing states, updates or removes single metas, and shows a title.
 */
package app.tickets;

import app.chat.adapter.BaseListAdapter;
import app.chat.model.PreparedMeta;
import app.ui.contract.ScreenLifecycle;

public interface TicketsPresenterView extends ScreenLifecycle {
    BaseListAdapter<PreparedMeta> getDataSource();

    void hideEmptyState();

    void updateMetaState(long metaId, int metaType);

    void setRefreshing(boolean flag);

    void removeMeta(long metaId);

    void refresh();

    void showTitle(String title);

    void loadGroup(long groupId);

    void showEmpty();

    void showError();

    void hideProgress();

    void showProgress();

    /** The search was cleared (SearchState.reset). */
    void clearResults();
}
