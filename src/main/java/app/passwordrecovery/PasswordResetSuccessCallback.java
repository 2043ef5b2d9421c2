/*
 * Adapts a JSON success from the reset request into RecoveryCallback.onSuccess. The response body
 * is only checked for null and then dropped.
 */
package app.passwordrecovery;

import app.core.model.JsonFunction;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class PasswordResetSuccessCallback implements JsonFunction {
    public final PasswordRecoveryModel.RecoveryCallback callback;

    public PasswordResetSuccessCallback(PasswordRecoveryModel.RecoveryCallback recoveryCallback) {
        this.callback = recoveryCallback;
    }

    @Override
    public void onSuccess(JSONObject data) {
        Intrinsics.checkNotNullParameter(data, "data");
        PasswordRecoveryModel.RecoveryCallback recoveryCallback = this.callback;
        // A null RecoveryCallback is allowed, and the success is then ignored.
        if (recoveryCallback != null) {
            recoveryCallback.onSuccess();
        }
    }
}
