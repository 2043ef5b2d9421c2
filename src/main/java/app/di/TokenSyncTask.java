/*
 * Sends the locally cached FCM token to the server when the user is authorized and that token
 * differs from the confirmed GSM token in AppSettings. run resolves AppSettings and ChainApi from
 * Koin. It posts the cached token through updateSettings with an FcmTokenCallback, which writes
 * the token the server echoes back as the GSM token. Once that has happened, a later run with the
 * same cached token stops early.
 */
package app.di;

import app.chain.api.ChainApi;
import org.koin.android.ext.android.ComponentCallbackExtKt;
import app.settings2.AppSettings;


import org.talnefen.messenger.app.App;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

public final class TokenSyncTask implements Runnable {
    public final App app;

    public TokenSyncTask(App app) {
        this.app = app;
    }

    @Override
    public final void run() {
        App this$0 = this.app;
        App.Companion companion = App.COMPANION;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        AppSettings settings = (AppSettings) ComponentCallbackExtKt.getKoin(this$0).get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null);
        // An unauthorized session skips the whole sync.
        if (!settings.isAuthorized()) {
            return;
        } else {
            String cachedGsmToken = ((AppSettings) ComponentCallbackExtKt.getKoin(this$0).get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getCachedGsmToken();
            AppSettings currentSettings = (AppSettings) ComponentCallbackExtKt.getKoin(this$0).get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null);
            // Equal values, including both being null, mean this token was already recorded, so
            // nothing is sent.
            if (Intrinsics.areEqual(cachedGsmToken, currentSettings.getGsmToken())) {
                return;
            } else {
                // If the cached token is null while the GSM token is not, this check throws a
                // NullPointerException instead of returning.
                Intrinsics.checkNotNullExpressionValue(cachedGsmToken, "cachedGSMToken");
                // An empty or whitespace-only token is never sent.
                if (StringsKt.isBlank(cachedGsmToken)) {
                    return;
                } else {
                    ChainApi chainApi = (ChainApi) ComponentCallbackExtKt.getKoin(this$0).get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null);
                    JSONObject body;
                    try {
                        // The request body carries a fixed platform_id value alongside the cached
                        // token under fcm_token.
                        body = new JSONObject().put("platform_id", 3).put("fcm_token", cachedGsmToken);
                    } catch (JSONException e) {
                        throw sneakyThrow(e);
                    }
                    chainApi.updateSettings(body, new FcmTokenCallback(this$0), null);
                }
            }
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
