/*
 * Stores the tokens from a successful refresh response in both SharedPreferenceService and
 * MessageStore, fetching each from Koin on every use so the two stores get the same values. The
 * access token, refresh token and expiry are written in that order. Then the optional onComplete
 * runs, and TokenRefreshedEvent is posted last.
 */
package app.auth.session;

import app.core.model.JsonFunction;
import org.koin.java.KoinJavaComponent;
import b.app.main.events.placeholder.TokenRefreshedEvent;
import app.message.data.MessageStore;
import b.app.main.settings.prefs.SharedPreferenceService;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class RefreshSuccessHandler implements JsonFunction {
    /**
     * May be null.
     */
    public final Runnable onComplete;

    public RefreshSuccessHandler(Runnable runnable) {
        this.onComplete = runnable;
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        Intrinsics.checkNotNullParameter(jSONObject, "dataRefreshUpload");
        // A missing refresh token or expiry key is skipped and the old value is kept; the access
        // token is always stored.
        String optString = jSONObject.optString("access_token");
        ((SharedPreferenceService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(SharedPreferenceService.class), null, null)).setAccessToken(optString);
        ((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).setAccessToken(optString);
        if (jSONObject.has("refresh_token")) {
            String optString2 = jSONObject.optString("refresh_token");
            ((SharedPreferenceService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(SharedPreferenceService.class), null, null)).setRefreshToken(optString2);
            ((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).setRefreshToken(optString2);
        }
        if (jSONObject.has("expired_access")) {
            // optLong gives 0 when the key is present but not a number, and that 0 is then stored
            // as the expiry in both stores.
            long optLong = jSONObject.optLong("expired_access");
            ((SharedPreferenceService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(SharedPreferenceService.class), null, null)).setAccessTokenExpiry(optLong);
            ((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).setAccessTokenExpiry(optLong);
        }
        // Runs only after both stores hold the current tokens and expiry, so onComplete can read them.
        Runnable runnable = this.onComplete;
        if (runnable != null) {
            runnable.run();
        }
        // Posted whether or not onComplete was given; if onComplete throws, this event is not
        // posted.
        EventBus.getDefault().post(new TokenRefreshedEvent());
    }
}
