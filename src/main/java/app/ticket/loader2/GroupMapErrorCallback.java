/*
 * Reports a failed group-map request by posting a sticky OnRefreshLoadingFailed for the loader id,
 * with the same 1 that notifyGroupLoaded uses.
 */
package app.ticket.loader2;

import app.core.model.JsonCallback;
import app.events.refresh.OnRefreshLoadingFailed;
import org.greenrobot.eventbus.EventBus;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

public final class GroupMapErrorCallback implements JsonCallback {
    public final long loaderId;

    public GroupMapErrorCallback(long loaderId) {
        this.loaderId = loaderId;
    }

    @Override
    public void onError(JSONObject error) {
        Intrinsics.checkNotNullParameter(error, "error");
        EventBus.getDefault().postSticky(new OnRefreshLoadingFailed(loaderId, 1));
    }
}
