/*
 * Error handler for the settings load after sign-up. It only rejects a null error and otherwise
 * does nothing.
 */
package app.signup;

import app.core.model.JsonCallback;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class SignUpErrorCallback implements JsonCallback {
    @Override // app.core.model.JsonCallback
    public void onError(JSONObject error) {
        Intrinsics.checkNotNullParameter(error, "error");
    }
}
