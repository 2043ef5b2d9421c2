/*
 * Callbacks that report load start and finish, loaded metas for a group and tab, an error message,
 * and an empty list.
 */
package app.ticket.list;

import java.util.List;

import org.talnefen.messenger.database.database.Meta;

public interface TicketListView {
	void onLoadStarted();

	void onLoadFinished();

	void onItemsLoaded(long groupId, int tab, List<? extends Meta> items);

	void showError(String message);

	void showEmptyState();
}
