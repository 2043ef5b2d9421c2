package app.ticket.loader2;

import app.chain.api.ChainApi;
import app.chain.api.ChainSession;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import loadingevents.OnLoadDoneEvent;
import app.settings2.AppSettings;
import b.b.g.a.t.b.KoinHolder;
import b.c.a.EventBus;
import b.c.a.Subscribe;
import b.e.b.KoinComponent;
import w.p.c.Intrinsics;
import w.p.c.Reflection;

/**
 * Waits for one request to finish, then disables the chain session, stores the timestamp and calls
 * onDone.
 */
public final class TicketWaiter extends BaseSyncController implements KoinComponent {
    public final DoneCallback onDone;
    public long pendingTimestamp;
    public long ticketId;

    public TicketWaiter(DoneCallback doneCallback) {
        super(true, false, null);
        this.onDone = doneCallback;
        // Registered on construction so the OnLoadDoneEvent for its request reaches it. finish
        // unregisters it.
        EventBus.b().m(this);
    }

    @Override
    public void onRequestStarted(long j) {
        // The request identifier is kept here and matched against
        // OnLoadDoneEvent.requestIdentifier.
        ticketId = j;
        super.onRequestStarted(j);
    }

    @Override
    public void onPartLoaded(long j) {
        // A partial load only records the timestamp. Finishing waits for onLoadingDone or the
        // matching event.
        pendingTimestamp = j;
    }

    @Override
    public void onLoadingDone(long j) {
        pendingTimestamp = j;
        finish(j);
    }

    @Subscribe
    public final void onNewMessage(OnLoadDoneEvent onLoadDoneEvent) {
        Intrinsics.e(onLoadDoneEvent, "event");
        // Only the request started by this waiter is of interest
        if (onLoadDoneEvent.requestIdentifier != ticketId) {
            return;
        }
        finish(onLoadDoneEvent.latestMapTimestamp);
    }

    @Override
    public boolean acceptsTimestamp(long timestamp) {
        return true;
    }

    @Override
    public boolean requiresRequest() {
        return true;
    }

    @Override
    public long sendRequest(JsonFunction onOk, JsonCallback responseParsingError) {
        Intrinsics.e(onOk, "onOk");
        Intrinsics.e(responseParsingError, "responseParsingError");
        ((ChainSession) KoinHolder.koin().b.b(Reflection.a(ChainSession.class), null, null)).setEnabled(true);
        long memberId = ((AppSettings) KoinHolder.koin().b.b(Reflection.a(AppSettings.class), null, null)).getMemberId();
        ((ChainApi) KoinHolder.koin().b.b(Reflection.a(ChainApi.class), null, null)).fetchMember(memberId, onOk, responseParsingError);
        return memberId;
    }

    /**
     * Both onLoadingDone and the matching event lead here, and each call repeats every step.
     */
    public final void finish(long timestamp) {
        ((ChainSession) getKoin().b.b(Reflection.a(ChainSession.class), null, null)).setEnabled(false);
        ((AppSettings) getKoin().b.b(Reflection.a(AppSettings.class), null, null)).setLastSyncTimestamp(timestamp);
        DoneCallback doneCallback = onDone;
        if (doneCallback != null) {
            doneCallback.onDone();
        }
        // After this, no further OnLoadDoneEvent reaches this waiter.
        EventBus.b().p(this);
    }
}
