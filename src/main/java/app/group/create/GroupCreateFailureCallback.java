/*
 * Adapts a JSON error callback to a no-argument failure action. onError rejects a null error,
 * ignores its contents and runs onFailure, which CreateGroupPresenter uses to show a server-error
 * toast.
 */
package app.group.create;

import app.core.model.JsonCallback;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class GroupCreateFailureCallback implements JsonCallback {
    public final Function0<Unit> onFailure;

    public GroupCreateFailureCallback(Function0<Unit> onFailure) {
        this.onFailure = onFailure;
    }

    @Override
    public void onError(JSONObject error) {
        Intrinsics.checkNotNullParameter(error, "error");
        this.onFailure.invoke();
    }
}
