package app.ticket.loader2;

import app.core.model.JsonCallback;
import app.events.refresh.OnRefreshLoadingFailed;
import b.c.a.EventBus;
import w.p.c.Intrinsics;
import org.json.JSONObject;

/**
 * Reports a failed map request for its loader, using the same event as a response without a map.
 */
public final class GroupMapErrorCallback implements JsonCallback {
    public final long loaderId;

    public GroupMapErrorCallback(long loaderId) {
        this.loaderId = loaderId;
    }

    @Override
    public void onError(JSONObject error) {
        Intrinsics.e(error, "error");
        EventBus.b().k(new OnRefreshLoadingFailed(loaderId, 1));
    }
}
