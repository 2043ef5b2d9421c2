package app.auth.session;

import app.core.model.JsonCallback;
import connection.ConnectionHelper;
import app.network.socket.SocketManager;
import b.c.a.EventBus;
import org.json.JSONObject;
import w.p.c.Intrinsics;

/**
 * Same effect as LoginSuccessHandler, so a failed login still resets the counter and posts
 * ConnectionHelper.
 */
public final class LoginErrorHandler implements JsonCallback {
    @Override
    public void onError(JSONObject error) {
        Intrinsics.e(error, "error");
        SocketManager.refreshAttempts = 0;
        EventBus.b().h(new ConnectionHelper());
    }
}
