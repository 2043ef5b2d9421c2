/*
 * Error handler for the settings load. It only checks that the error is non-null and otherwise
 * does nothing.
 */
package app.login;

import app.core.model.JsonErrorCallback;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class SettingsErrorCallback implements JsonErrorCallback {
    @Override
    public void onError(JSONObject error) {
        Intrinsics.checkNotNullParameter(error, "error");
    }
}
