package app.passwordrecovery;

import app.core.model.JsonCallback;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

/**
 * Adapts a JSON success reply to RecoveryCallback.onSuccess. The reply body is ignored, and a null
 * callback is skipped.
 */
public final class PasswordResetSuccessCallback implements JsonCallback {
    public final PasswordRecoveryModel.RecoveryCallback callback;

    public PasswordResetSuccessCallback(PasswordRecoveryModel.RecoveryCallback recoveryCallback) {
        this.callback = recoveryCallback;
    }

    @Override
    public void onResult(JSONObject data) {
        Intrinsics.checkNotNullParameter(data, "data");
        PasswordRecoveryModel.RecoveryCallback recoveryCallback = this.callback;
        if (recoveryCallback != null) {
            recoveryCallback.onSuccess();
        }
    }
}
