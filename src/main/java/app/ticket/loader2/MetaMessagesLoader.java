/*
 * Fetches the messages behind a set of metas and shows them grouped per meta through
 * SearchMessagesCallback. When there is nothing to fetch, it posts completion with 0 and shows the
 * metas as they are.
 */
package app.ticket.loader2;

import java.util.ArrayList;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import java.util.List;
import java.util.Map;

import app.events.refresh.OnRefreshLoadingCompleted;
import org.greenrobot.eventbus.EventBus;
import org.koin.core.KoinComponent;
import kotlin.jvm.internal.Intrinsics;
import org.talnefen.messenger.database.database.Meta;

public final class MetaMessagesLoader extends MessageLoader implements KoinComponent {
    public final LoaderView listener;
    public final boolean useCache;

    // forceRefresh is not used by this loader.
    public MetaMessagesLoader(boolean useCache, boolean forceRefresh, LoaderView listener) {
        this.useCache = useCache;
        this.listener = listener;
    }

    /**
     * Only the map's values are used, and all id arrays are merged into one request. For example,
     * {1: [10, 11], 2: []} asks for 10 and 11, while {1: [], 2: []} takes the empty path below.
     */
    public final void loadMessages(long groupId, long requestId, Map<Long, long[]> map, List<? extends Meta> list) {
        Intrinsics.checkNotNullParameter(map, "messagesmap");
        Intrinsics.checkNotNullParameter(list, "metas");
        if (map.isEmpty()) {
            EventBus.getDefault().postSticky(new OnRefreshLoadingCompleted(groupId, 3, 0));
            LoaderView loaderView = this.listener;
            if (loaderView != null) {
                loaderView.showMetas(list);
            }
            return;
        }
        SearchMessagesCallback searchMessagesCallback = new SearchMessagesCallback(groupId, list, this);
        ErrorRelay errorRelay = new ErrorRelay(this.listener, groupId);
        ArrayList<Long> messageIds = new ArrayList<>();
        for (Map.Entry<Long, long[]> entry : map.entrySet()) {
            messageIds.addAll(ArraysKt.asList(entry.getValue()));
        }
        // A map whose arrays are all empty ends the same way as an empty map.
        if (messageIds.isEmpty()) {
            EventBus.getDefault().postSticky(new OnRefreshLoadingCompleted(groupId, 3, 0));
            LoaderView loaderView = this.listener;
            if (loaderView != null) {
                loaderView.showMetas(list);
            }
            return;
        }
        // The refresh flag is always false here; failures go to an ErrorRelay built from the
        // listener and group id.
        updateMessagesStatus(groupId, requestId, this.useCache, false, CollectionsKt.toLongArray(messageIds), searchMessagesCallback, errorRelay);
    }
}
