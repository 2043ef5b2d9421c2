package app.group.create;

import app.core.model.JsonCallback;

import org.json.JSONObject;

import w.Unit;
import w.p.b.Function0;
import w.p.c.Intrinsics;

/**
 * Turns a JSON error callback into a no-argument failure call. The error body itself is ignored.
 */
public final class GroupCreateFailureCallback implements JsonCallback {
    public final Function0<Unit> onFailure;

    public GroupCreateFailureCallback(Function0<Unit> onFailure) {
        this.onFailure = onFailure;
    }

    @Override
    public void onError(JSONObject error) {
        Intrinsics.e(error, "error");
        this.onFailure.invoke();
    }
}
