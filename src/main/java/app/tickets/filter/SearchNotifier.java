/*
 * Receives result changes from TicketFilter: a cleared list, sorted tickets and completion.
 */
package app.tickets.filter;

import java.util.List;

import org.talnefen.messenger.database.database.Meta;

public interface SearchNotifier {

    void clearResults();

    void showMetas(long groupId, List<? extends Meta> metas);

    void onLoadingFinished();
}
