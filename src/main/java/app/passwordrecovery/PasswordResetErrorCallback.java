/*
 * Adapts a JSON error from the reset request into RecoveryCallback.onError. The error body is only
 * checked for null and then dropped.
 */
package app.passwordrecovery;

import app.core.model.JsonErrorCallback;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class PasswordResetErrorCallback implements JsonErrorCallback {
    public final PasswordRecoveryModel.RecoveryCallback callback;

    public PasswordResetErrorCallback(PasswordRecoveryModel.RecoveryCallback recoveryCallback) {
        this.callback = recoveryCallback;
    }

    @Override
    public void onError(JSONObject error) {
        Intrinsics.checkNotNullParameter(error, "error");
        PasswordRecoveryModel.RecoveryCallback recoveryCallback = this.callback;
        // A null RecoveryCallback is allowed, and the error is then ignored.
        if (recoveryCallback != null) {
            recoveryCallback.onError();
        }
    }
}
