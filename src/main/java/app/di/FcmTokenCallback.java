/*
 * Response handler that stores the server's fcm_token as the app's GSM token in the AppSettings
 * resolved from Koin. onSuccess simply forwards the response to onFcmTokenResult.
 */
package app.di;

import app.core.model.JsonFunction;
import org.koin.android.ext.android.ComponentCallbackExtKt;
import app.settings2.AppSettings;


import org.talnefen.messenger.app.App;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class FcmTokenCallback implements JsonFunction {
    public final App app;

    public FcmTokenCallback(App app) {
        this.app = app;
    }

    @Override
    public void onSuccess(JSONObject data) {
        onFcmTokenResult(data);
    }

    public void onFcmTokenResult(JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(jsonObject, "data");
        // JSONObject.isNull is true for a missing key or a JSON null, so a response of {} stores
        // null while {"fcm_token":"abc"} stores "abc".
        String gsmToken = !jsonObject.isNull("fcm_token") ? jsonObject.optString("fcm_token") : null;
        ((AppSettings) ComponentCallbackExtKt.getKoin(this.app).get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setGsmToken(gsmToken);
    }
}
