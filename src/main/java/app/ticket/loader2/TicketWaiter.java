/*
 * Sync controller that waits for one map request to end and then runs a DoneCallback.
 * requestGroups turns session reconnect on and fetches the map; finish turns it off, stores the
 * last sync timestamp, calls the callback and unregisters from EventBus. finish is reached either
 * through onGroupLoaded or through an OnLoadDoneEvent whose request id matches the one saved in
 * prepareGroup.
 */
package app.ticket.loader2;

import app.chain.api.ChainApi;
import org.koin.java.KoinJavaComponent;
import app.chain.api.ChainSession;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import loadingevents.OnLoadDoneEvent;
import app.settings2.AppSettings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.koin.core.KoinComponent;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class TicketWaiter extends BaseSyncController implements KoinComponent {
    public final DoneCallback onDone;
    /**
     * Latest timestamp passed to loadGroup or onGroupLoaded.
     */
    public long pendingTimestamp;
    /**
     * Saved in prepareGroup before the base class runs, so matching events can be recognised.
     */
    public long requestIdentifier;

    public TicketWaiter(DoneCallback doneCallback) {
        super(true, false, null);
        this.onDone = doneCallback;
        // Registered at construction so OnLoadDoneEvent arrives; finish unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void prepareGroup(long loaderId) {
        requestIdentifier = loaderId;
        super.prepareGroup(loaderId);
    }

    @Override
    public void loadGroup(long timestamp) {
        pendingTimestamp = timestamp;
    }

    @Override
    public void onGroupLoaded(long timestamp) {
        pendingTimestamp = timestamp;
        finish(timestamp);
    }

    @Subscribe
    public final void onNewMessage(OnLoadDoneEvent onLoadDoneEvent) {
        Intrinsics.checkNotNullParameter(onLoadDoneEvent, "event");
        // Only the request started by this waiter is of interest
        if (onLoadDoneEvent.requestIdentifier != requestIdentifier) {
            return;
        }
        // The tracker supplies the newest map timestamp, or 0 if its state was gone.
        finish(onLoadDoneEvent.latestMapTimestamp);
    }

    @Override
    public boolean shouldLoad(long timestamp) {
        return true;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public long requestGroups(JsonFunction onOk, JsonCallback responseParsingError) {
        Intrinsics.checkNotNullParameter(onOk, "onOk");
        Intrinsics.checkNotNullParameter(responseParsingError, "responseParsingError");
        ((ChainSession) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainSession.class), null, null)).setReconnectEnabled(true);
        // The stored ticket-update time is both sent to fetchMap and returned.
        long memberId = ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getTicketUpdateLastTime();
        ((ChainApi) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null)).fetchMap(memberId, onOk, responseParsingError);
        return memberId;
    }

    public final void finish(long timestamp) {
        ((ChainSession) getKoin().get(Reflection.getOrCreateKotlinClass(ChainSession.class), null, null)).setReconnectEnabled(false);
        ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setLastSyncTimestamp(timestamp);
        // A null callback is skipped, but reconnect and timestamp are still updated.
        DoneCallback doneCallback = onDone;
        if (doneCallback != null) {
            doneCallback.onDone();
        }
        EventBus.getDefault().unregister(this);
    }
}
