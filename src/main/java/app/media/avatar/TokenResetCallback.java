/*
 * On a successful token reset, sets SocketManager.refreshAttempts back to 0 and posts a
 * ConnectionHelper event on the default EventBus; a null JSON throws first.
 */
package app.media.avatar;

import connection.ConnectionHelper;
import app.core.model.JsonFunction;
import app.network.socket.SocketManager;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class TokenResetCallback implements JsonFunction {
    @Override
    public void onSuccess(JSONObject json) {
        Intrinsics.checkNotNullParameter(json, "data");
        SocketManager.refreshAttempts = 0;
        org.greenrobot.eventbus.EventBus.getDefault().post(new ConnectionHelper());
    }
}
