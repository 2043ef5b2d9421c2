/*
 * Collects the message ids of several tickets from a map and starts one inherited message status
 * update for them. When there is nothing to fetch, it finishes at once with a completion event and
 * shows the ticket list.
 */
package app.ticket.loader2;

import app.events.refresh.OnRefreshLoadingCompleted;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import org.greenrobot.eventbus.EventBus;
import org.talnefen.messenger.database.database.Ticket;
import org.koin.core.KoinComponent;

public final class MessageMapLoader extends MessageLoader implements KoinComponent {

    /**
     * forceLoad and withHistory are passed unchanged to updateMessagesStatus.
     */
    public final boolean forceLoad;

    public final boolean withHistory;

    public final LoaderView view;

    public MessageMapLoader(boolean forceLoad, boolean withHistory, LoaderView view) {
        this.forceLoad = forceLoad;
        this.withHistory = withHistory;
        this.view = view;
    }

    public final void syncMessages(long requestTime, long since, Map<Long, long[]> map, List<? extends Ticket> list) {
        if (map.isEmpty()) {
            EventBus.getDefault().postSticky(new OnRefreshLoadingCompleted(requestTime, 3, 0));
            LoaderView view = this.view;
            if (view != null) {
                view.showTickets(list);
                return;
            }
            return;
        }
        ArrayList<Long> messageIds = new ArrayList<>();
        // Ids are flattened across tickets without deduplication, so {1=[10, 11], 2=[11]} gives
        // [10, 11, 11].
        for (Map.Entry<Long, long[]> entry : map.entrySet()) {
            messageIds.addAll(ArraysKt.asList(entry.getValue()));
        }
        // A non-empty map can still yield no ids, e.g. {1=[], 2=[]}, and it ends the same way as
        // an empty map.
        if (messageIds.isEmpty()) {
            EventBus.getDefault().postSticky(new OnRefreshLoadingCompleted(requestTime, 3, 0));
            LoaderView view2 = this.view;
            if (view2 != null) {
                view2.showTickets(list);
                return;
            }
            return;
        }
        // The handler and the error relay both receive requestTime; the view may be null.
        TicketMessagesHandler handler = new TicketMessagesHandler(requestTime, list, this);
        LoaderView view3 = this.view;
        ErrorRelay errorRelay = new ErrorRelay(view3, requestTime);
        updateMessagesStatus(requestTime, since, this.forceLoad, this.withHistory, CollectionsKt.toLongArray(messageIds), handler, errorRelay);
    }
}
