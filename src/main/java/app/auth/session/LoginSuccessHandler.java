package app.auth.session;

import app.core.model.JsonFunction;
import connection.ConnectionHelper;
import app.network.socket.SocketManager;
import b.c.a.EventBus;
import org.json.JSONObject;
import w.p.c.Intrinsics;

/**
 * Same effect as LoginErrorHandler, so either login outcome resets the counter and posts
 * ConnectionHelper.
 */
public final class LoginSuccessHandler implements JsonFunction {
    @Override
    public void onSuccess(JSONObject data) {
        Intrinsics.e(data, "data");
        SocketManager.refreshAttempts = 0;
        EventBus.b().h(new ConnectionHelper());
    }
}
