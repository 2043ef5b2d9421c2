/*
 * Process-wide map from ticket id to a small status code, written by TicketCleanupTask,
 * TicketRemovalCallback and TicketErrorHandler, and by onNewMessage when EventBus delivers
 * OnMetaLoadingCompleted.
 */
package app.session.send;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import kotlin.jvm.internal.Intrinsics;

import loadingevents.OnMetaLoadingCompleted;

public final class MessageStatusTracker {
    public static final MessageStatusTracker INSTANCE = new MessageStatusTracker();
    public static final Map<Long, Integer> statusMap = new LinkedHashMap<>();

    public final void markFailed(long ticketId) {
        statusMap.put(Long.valueOf(ticketId), 2);
    }

    public final void markPending(long ticketId) {
        statusMap.put(Long.valueOf(ticketId), 3);
    }

    @Subscribe
    public final void onNewMessage(OnMetaLoadingCompleted event) {
        Intrinsics.checkNotNullParameter(event, "event");
        int status = event.meta.getStatus();
        // Meta status -1 stores 2, Integer.MAX_VALUE leaves the entry untouched, and any other
        // status, such as 0, stores 3.
        if (status == -1) {
            markFailed(event.meta.getId());
        } else if (status != Integer.MAX_VALUE) {
            markPending(event.meta.getId());
        }
    }
}
