/*
 * Base for controllers that fetch the group map from ChainApi and pass the reply to
 * GroupMapCallback or GroupMapErrorCallback. prepareGroup starts the request through
 * requestGroups, then records the loader id under the request key in RequestRegistry, so several
 * loaders can wait on one request. Subclasses decide readiness, which tickets to load and what
 * happens once groups are loaded. The ticket, group and start hooks are empty here and are called
 * by GroupMapCallback while it parses the map. useLocal and forceRefresh choose the fetch variant,
 * and the callbacks read them too.
 */
package app.ticket.loader2;


import org.koin.java.KoinJavaComponent;
import org.greenrobot.eventbus.EventBus;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import app.chain.api.ChainApi;
import app.message.data.MessageStore;
import app.settings2.AppSettings;
import app.ticket.TicketRecord;
import app.data.repository.MessageRepository;
import app.events.refresh.OnRefreshLoadingFailed;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.talnefen.messenger.database.database.GroupMapItem;

public abstract class BaseSyncController implements KoinComponent {
    /**
     * May be null; GroupMapCallback then falls back to getListener().
     */
    public final MessageLoaderView listener;
    /**
     * True selects fetchMap or fetchMapTop in requestGroups and false the background fetch; it is
     * also the default answer of isLocalFor.
     */
    public final boolean useLocal;
    public final boolean forceRefresh;

    public BaseSyncController(boolean useLocal, boolean forceRefresh, MessageLoaderView listener) {
        this.useLocal = useLocal;
        this.forceRefresh = forceRefresh;
        this.listener = listener;
    }

    // Used when no listener was passed to the constructor.
    public MessageLoaderView getListener() {
        return null;
    }

    public abstract boolean isReady();

    public abstract void loadGroup(long lastUpdate);

    public abstract void onGroupLoaded(long lastUpdate);

    /**
     * Asked for each live ticket in the map; a true answer makes GroupMapCallback queue the ticket
     * for TicketLoader.
     */
    public abstract boolean shouldLoad(long ticketId);

    /**
     * Subclasses may answer per group; here every group gets useLocal.
     */
    public boolean isLocalFor(long groupId) {
        return this.useLocal;
    }

    public void onTicketsLoaded(long groupId, List<? extends TicketRecord> list) {
        Intrinsics.checkNotNullParameter(list, "list");
    }

    /**
     * Posts a sticky OnRefreshLoadingFailed for the loader with 1, as GroupMapErrorCallback does;
     * GroupMapCallback calls this when the reply has no map array.
     */
    public void notifyGroupLoaded(long loaderId) {
        EventBus.getDefault().postSticky(new OnRefreshLoadingFailed(loaderId, 1));
    }

    public void onGroupsUpdated(long lastUpdate, List<? extends GroupMapItem> newGroups) {
        Intrinsics.checkNotNullParameter(newGroups, "newGroups");
    }

    public void onGroupStart(long groupId) {
    }

    public void prepareGroup(long loaderId) {
        // The key is the stored last ticket update time, so prepareGroup calls made before that
        // time changes get the same key and add their loader ids to one entry.
        long requestKey = requestGroups(new GroupMapCallback(this, loaderId), new GroupMapErrorCallback(loaderId));
        // Remember which loaders wait for this request.
        Map<Long, RequestEntry> requests = RequestRegistry.requests;
        // An entry is created only when none exists, so a repeated key keeps the entry and its
        // earlier loader ids.
        if (!requests.containsKey(requestKey)) {
            requests.put(requestKey, new RequestEntry(null, 0, 0L, 7));
        }
        RequestEntry entry = requests.get(requestKey);
        if (entry != null) {
            entry.loaderIds.add(Long.valueOf(loaderId));
        }
    }

    /**
     * Clears the ticket's messages through MessageRepository and archives it in MessageStore;
     * GroupMapCallback calls this for each deleted ticket.
     */
    public static final void invalidateGroup(BaseSyncController controller, long ticketId) {
        ((MessageRepository) controller.getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null)).deleteMessagesByTicketId(ticketId);
        ((MessageStore) controller.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).archiveMessage(ticketId);
    }

    /**
     * Writes one line to standard output with the current millis, the thread name and the text.
     * The controller is only checked for null, so a null controller throws NullPointerException.
     */
    public static final void logBench(BaseSyncController controller, String str) {
        Objects.requireNonNull(controller);
        StringBuilder sb = new StringBuilder();
        sb.append(">>> BENCH >>. ");
        sb.append(System.currentTimeMillis());
        sb.append("   @  ");
        sb.append(Thread.currentThread().getName());
        sb.append("   >  ");
        sb.append(str);
        sb.append(" ");
        System.out.println((Object) sb.toString());
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    /**
     * Returns the last ticket update time from AppSettings, which is sent with the request and
     * also serves as its key. forceRefresh matters only when useLocal is true: both true gives
     * fetchMapTop, useLocal alone gives fetchMap, and otherwise fetchMapBackground is used.
     */
    public long requestGroups(JsonFunction jsonFunction, JsonCallback jsonCallback) {
        Intrinsics.checkNotNullParameter(jsonFunction, "onOk");
        Intrinsics.checkNotNullParameter(jsonCallback, "responseParsingError");
        long requestKey = ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getTicketUpdateLastTime();
        if (this.useLocal) {
            if (this.forceRefresh) {
                ((ChainApi) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null)).fetchMapTop(requestKey, jsonFunction, jsonCallback);
            } else {
                ((ChainApi) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null)).fetchMap(requestKey, jsonFunction, jsonCallback);
            }
        } else {
            ((ChainApi) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null)).fetchMapBackground(requestKey, jsonFunction, jsonCallback);
        }
        return requestKey;
    }
}
