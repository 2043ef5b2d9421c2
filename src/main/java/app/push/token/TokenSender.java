/*
 * Records a push token in AppSettings, then reports it to the server through
 * ChainApi.updateSettings with platform_id 3. The fcm_token the server sends back is stored as a
 * second setting through setGsmToken.
 */
package app.push.token;

import android.util.Log;
import org.koin.java.KoinJavaComponent;

import app.chain.api.ChainApi;
import app.core.model.JsonFunction;
import app.settings2.AppSettings;



import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.json.JSONException;
import org.json.JSONObject;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

public final class TokenSender implements KoinComponent {
    public final void registerToken(String token) {
        // A null token is dropped before anything is cached or sent.
        if (token == null) {
            return;
        }
        ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setCachedGsmToken(token);
        // The cached token is saved before the request, so it is kept even if the update never
        // succeeds.
        try {
            ((ChainApi) getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null)).updateSettings(new JSONObject().put("platform_id", 3).put("fcm_token", token), new JsonFunction() {

                @Override
                public void onSuccess(JSONObject data) {
                    Intrinsics.checkNotNullParameter(data, "data");
                    Log.d("firebaseToken", data.toString());
                    String str = null;
                    // A missing or JSON-null fcm_token leaves str null, so setGsmToken is called
                    // with null.
                    if (!data.isNull("fcm_token")) {
                        str = data.optString("fcm_token");
                    }
                    ((AppSettings) TokenSender.this.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setGsmToken(str);
                }
            }, null);
        } catch (JSONException e) {
            // If building the request object fails, it is printed here and updateSettings is never
            // reached.
            e.printStackTrace();
        }
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
