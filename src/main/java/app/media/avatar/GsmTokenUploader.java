package app.media.avatar;

import app.core.model.JsonListener;
import app.chain.api.ChainApi;
import app.prefs.service.SharedPreferenceService;

import b.b.g.a.t.b.x1;

import org.json.JSONObject;

import w.p.c.Intrinsics;
import w.p.c.Reflection;

/**
 * Sends the stored GSM token for the stored user id through ChainApi. TokenResetCallback handles
 * the reply.
 */
public final class GsmTokenUploader implements JsonListener {
    public static final GsmTokenUploader instance = new GsmTokenUploader();

    @Override
    public final void sendGsmToken(JSONObject json) {
        ChainApi chain = (ChainApi) x1.Q0().b.b(Reflection.a(ChainApi.class), null, null);

        SharedPreferenceService preferenceService = (SharedPreferenceService) x1.Q0().b.b(Reflection.a(SharedPreferenceService.class), null, null);

        long currentUserId = preferenceService.sharedGetUserId();

        SharedPreferenceService preferenceService2 = (SharedPreferenceService) x1.Q0().b.b(Reflection.a(SharedPreferenceService.class), null, null);

        String gsmToken = preferenceService2.sharedGetGSMToken();
        Intrinsics.d(gsmToken, "get<SharedPreferenceService>().sharedGetGSMToken()");

        // The user id and token are read again on every call, so a token saved after start-up is
        // the one that gets sent.
        chain.setTitle(currentUserId, gsmToken, new TokenResetCallback(), null);
    }
}
