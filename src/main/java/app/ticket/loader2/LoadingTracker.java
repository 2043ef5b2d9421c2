/*
 * Counts outstanding refresh parts per ticket and tells waiting requests when a ticket is done.
 * loadingStates maps a ticket id to its LoadingState, and each refresh event carries a request id
 * that findTicketForRequest resolves to the ticket whose state lists it. A started event adds one
 * part, a map-loaded event records the newest timestamp, and a failed or completed event takes one
 * away before completeLoading checks the count. When the count reaches zero or below,
 * completeLoading posts an OnLoadDoneEvent for every listed request and drops the ticket's state.
 */
package app.ticket.loader2;

import loadingevents.OnLoadDoneEvent;
import kotlin.collections.CollectionsKt;
import org.koin.java.KoinJavaComponent;
import kotlin.collections.MapsKt;
import loadingevents.OnMessageUpdateRequested;
import app.events.refresh.OnRefreshLoadingCompleted;
import app.events.refresh.OnRefreshLoadingFailed;
import app.events.refresh.OnRefreshLoadingStarted;
import app.events.refresh.OnRefreshMapLoaded;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Ticket;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class LoadingTracker implements KoinComponent {
    /**
     * The only instance; the event handlers reach completeLoading through it, and the static block
     * subscribes it to the default EventBus.
     */
    public static final LoadingTracker instance = new LoadingTracker();
    /**
     * Shared by all handlers; the synchronized ones lock on the single instance. Insertion order
     * decides which ticket findTicketForRequest returns when two states list the same request id.
     */
    public static final Map<Long, LoadingState> loadingStates = new LinkedHashMap<>();

    static {
        // Registering during class init also delivers the latest sticky started, failed and
        // completed events already posted.
        EventBus.getDefault().register(instance);
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    // Once no parts are left to load, every waiting request is notified and the state is dropped
    public final synchronized void completeLoading(long ticketId) {
        // Does nothing for an unknown ticket or while parts remain; with partsToLoad at 1, one
        // completed event brings it to 0 and triggers the notices.
        Map<Long, LoadingState> map = loadingStates;
        if (map.containsKey(Long.valueOf(ticketId))) {
            LoadingState loadingState = map.get(Long.valueOf(ticketId));
            Intrinsics.checkNotNull(loadingState);
            if (loadingState.partsToLoad <= 0) {
                LoadingState loadingState1 = map.get(Long.valueOf(ticketId));
                Intrinsics.checkNotNull(loadingState1);
                List list = loadingState1.requestIdentifiers;
                // The loop removes ids from the state's own list, so it walks a copy to avoid a
                // ConcurrentModificationException.
                ArrayList arrayList = new ArrayList(list);
                synchronized (map) {
                    for (Object requestIdentifier : arrayList) {
                        EventBus bus = EventBus.getDefault();
                        Intrinsics.checkNotNullExpressionValue(requestIdentifier, "requestIdentifier");
                        long longValue = ((Number) requestIdentifier).longValue();
                        LoadingState loadingState2 = map.get(Long.valueOf(ticketId));
                        // Each done event carries the ticket's newest map timestamp, or 0 if the
                        // state has vanished.
                        bus.post((Object) new OnLoadDoneEvent(longValue, loadingState2 == null ? 0 : loadingState2.updatedLatestTimestamp));
                        LoadingState loadingState3 = map.get(Long.valueOf(ticketId));
                        if (loadingState3 != null) {
                            loadingState3.requestIdentifiers.remove(Long.valueOf(((Number) requestIdentifier).longValue()));
                        }
                    }
                }
                // The state is removed after all notices, so later events for these request ids
                // find no ticket and return early.
                map.remove(Long.valueOf(ticketId));
            }
        }
    }

    public final synchronized Long findTicketForRequest(long requestIdentifier) {
        // Linear scan over every ticket; returns null when no state lists the request.
        for (long longValue : loadingStates.keySet()) {
            LoadingState loadingState = loadingStates.get(Long.valueOf(longValue));
            Boolean valueOf = loadingState == null ? null : Boolean.valueOf(loadingState.requestIdentifiers.contains(Long.valueOf(requestIdentifier)));
            if (valueOf != null && valueOf.booleanValue()) {
                return Long.valueOf(longValue);
            }
        }
        return null;
    }

    @Subscribe(sticky = true)
    public final synchronized void onNewMessage(OnRefreshLoadingStarted onRefreshLoadingStarted) {
        Intrinsics.checkNotNullParameter(onRefreshLoadingStarted, "event");
        Long findTicketForRequest = findTicketForRequest(onRefreshLoadingStarted.requestIdentifier);
        if (findTicketForRequest == null) {
            return;
        }
        long longValue = findTicketForRequest.longValue();
        Map<Long, LoadingState> map = loadingStates;
        LoadingState loadingState = map.get(Long.valueOf(longValue));
        if (loadingState != null) {
            LoadingState loadingState2 = map.get(Long.valueOf(longValue));
            Intrinsics.checkNotNull(loadingState2);
            // A started event means one more part must finish before the ticket counts as loaded.
            loadingState.partsToLoad = loadingState2.partsToLoad + 1;
        }
    }

    @Subscribe
    public final void onNewMessage(OnRefreshMapLoaded onRefreshMapLoaded) {
        Intrinsics.checkNotNullParameter(onRefreshMapLoaded, "event");
        Long findTicketForRequest = findTicketForRequest(onRefreshMapLoaded.requestIdentifier);
        if (findTicketForRequest == null) {
            return;
        }
        LoadingState loadingState = loadingStates.get(Long.valueOf(findTicketForRequest.longValue()));
        if (loadingState == null) {
            return;
        }
        // Last write wins; this value is what completeLoading later sends in OnLoadDoneEvent.
        loadingState.updatedLatestTimestamp = onRefreshMapLoaded.latestTimestamp;
    }

    @Subscribe(sticky = true)
    public final synchronized void onNewMessage(final OnRefreshLoadingFailed onRefreshLoadingFailed) {
        Intrinsics.checkNotNullParameter(onRefreshLoadingFailed, "event");
        Long findTicketForRequest = findTicketForRequest(onRefreshLoadingFailed.requestIdentifier);
        if (findTicketForRequest != null) {
            long longValue = findTicketForRequest.longValue();
            try {
                Map<Long, LoadingState> map = loadingStates;
                LoadingState loadingState = map.get(Long.valueOf(longValue));
                if (loadingState != null) {
                    LoadingState loadingState2 = map.get(Long.valueOf(longValue));
                    Intrinsics.checkNotNull(loadingState2);
                    // A failure counts as one finished part, so a failed request does not leave
                    // the ticket waiting.
                    loadingState.partsToLoad = loadingState2.partsToLoad - 1;
                }
                instance.completeLoading(longValue);
            } catch (Exception e) {
                // Any exception from the decrement or the completion is printed and not rethrown.
                System.out.println((Object) Intrinsics.stringPlus("WORKER: fail error ", e.getMessage()));
            }
        }
    }

    @Subscribe(sticky = true)
    public final synchronized void onNewMessage(OnRefreshLoadingCompleted onRefreshLoadingCompleted) {
        Intrinsics.checkNotNullParameter(onRefreshLoadingCompleted, "event");
        Long findTicketForRequest = findTicketForRequest(onRefreshLoadingCompleted.requestIdentifier);
        if (findTicketForRequest == null) {
            return;
        }
        long longValue = findTicketForRequest.longValue();
        // One expected item with none loaded ends the ticket at once: partsToLoad 3 becomes 0 and
        // completeLoading notifies. Any other completion takes one part away.
        if (onRefreshLoadingCompleted.loadingItems == 1 && onRefreshLoadingCompleted.itemsLoaded == 0) {
            LoadingState loadingState = loadingStates.get(Long.valueOf(longValue));
            if (loadingState != null) {
                loadingState.partsToLoad = 0;
            }
        } else {
            Map<Long, LoadingState> map = loadingStates;
            LoadingState loadingState2 = map.get(Long.valueOf(longValue));
            if (loadingState2 != null) {
                LoadingState loadingState3 = map.get(Long.valueOf(longValue));
                Intrinsics.checkNotNull(loadingState3);
                loadingState2.partsToLoad = loadingState3.partsToLoad - 1;
            }
        }
        instance.completeLoading(longValue);
    }

    @Subscribe
    public final void onNewMessage(OnMessageUpdateRequested onMessageUpdateRequested) {
        Intrinsics.checkNotNullParameter(onMessageUpdateRequested, "event");
        // A single message is refreshed through a fresh MessageMapLoader, outside loadingStates.
        MessageMapLoader messageMapLoader = new MessageMapLoader(true, true, null);
        // One-entry map from the ticket id to an array holding only the requested message id.
        Map messageIdsByTicket = MapsKt.mapOf(new kotlin.Pair<>(onMessageUpdateRequested.ticket.getId(), new long[]{onMessageUpdateRequested.messageId}));
        Ticket findTicketById = ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findTicketById(onMessageUpdateRequested.ticket.getId());
        // If the database has no such ticket, an empty ticket list is passed.
        List list = findTicketById == null ? kotlin.collections.EmptyList.INSTANCE : CollectionsKt.listOf(findTicketById);
        // The sync time is now, and the group id comes from the event's ticket.
        messageMapLoader.syncMessages(System.currentTimeMillis(), onMessageUpdateRequested.ticket.getGroupId(), messageIdsByTicket, list);
    }
}
