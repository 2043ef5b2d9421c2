/*
 * Responds to a JSON event by asking the chain API to clear the stored GSM token for the saved
 * user id, reporting to a TokenResetCallback; the JSON content is not read.
 */
package app.media.avatar;

import app.core.model.JsonListener;
import org.koin.java.KoinJavaComponent;
import app.chain.api.ChainApi;
import app.settings.prefs.SharedPreferenceService;



import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class GsmTokenUploader implements JsonListener {
    public static final GsmTokenUploader instance = new GsmTokenUploader();

    @Override
    public final void onJson(JSONObject json) {
        ChainApi chain = (ChainApi) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null);

        SharedPreferenceService preferenceService = (SharedPreferenceService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(SharedPreferenceService.class), null, null);

        // The user id comes from shared preferences, not from the message store.
        long currentUserId = preferenceService.sharedGetUserId();

        SharedPreferenceService preferenceService2 = (SharedPreferenceService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(SharedPreferenceService.class), null, null);

        String gsmToken = preferenceService2.sharedGetGSMToken();
        // A null stored token throws here, before any request is sent.
        Intrinsics.checkNotNullExpressionValue(gsmToken, "get<SharedPreferenceService>().sharedGetGSMToken()");

        chain.clearFcmToken(currentUserId, gsmToken, new TokenResetCallback(), null);
    }
}
