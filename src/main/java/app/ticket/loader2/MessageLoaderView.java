/*
 * Listener that GroupMapCallback hands to TicketLoader; it can clear its view, map message ids and
 * show group items.
 */
package app.ticket.loader2;

import java.util.List;
import java.util.Map;

public interface MessageLoaderView extends ResultListener {
    void clearView();

    Map<Long, long[]> mapMessageIds(long[] messageIds);

    void showGroupItems(List<TicketMetaHolder> list);
}
