/*
 * Handles a failed batch request: the view shows the last pending id or loading, and the scheduled
 * poll is left in place.
 */
package app.chat;

import app.core.model.JsonCallback;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class LoadErrorCallback implements JsonCallback {
    public final ChatInteractor owner;

    public LoadErrorCallback(ChatInteractor owner) {
        this.owner = owner;
    }

    @Override // app.core.model.JsonCallback
    public void onError(JSONObject error) {
        Intrinsics.checkNotNullParameter(error, "error");
        this.owner.refreshPendingState();
    }
}
