/*
 * Error handler for the group-delete request. Any error reply is reported to the optional
 * GroupPresenterCallback as onFailure.
 */
package app.group.settings;

import app.core.model.JsonCallback;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

// Used in GroupSettingsPresenter.deleteGroupModel(GroupPresenterCallback callback)
final public class DeleteGroupFailureCallback implements JsonCallback {
    public final GroupPresenterCallback callback;

    @Override
    public void onError(JSONObject error) {
        Intrinsics.checkNotNullParameter(error, "error");
        GroupPresenterCallback callback = this.callback;
        // A null callback is allowed, and the error is then dropped without notice.
        if (callback != null) {
            callback.onFailure();
        }
    }

    public DeleteGroupFailureCallback(GroupPresenterCallback callback) {
        this.callback = callback;
    }
}
