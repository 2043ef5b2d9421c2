/*
 * On a successful login response, resets the socket refresh-attempt counter and posts a new
 * ConnectionHelper, which matches LoginErrorHandler; the response data is not read.
 */
package app.auth.session;

import app.core.model.JsonFunction;
import connection.ConnectionHelper;
import app.network.socket.SocketManager;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class LoginSuccessHandler implements JsonFunction {
    @Override
    public void onSuccess(JSONObject data) {
        Intrinsics.checkNotNullParameter(data, "data");
        SocketManager.refreshAttempts = 0;
        EventBus.getDefault().post(new ConnectionHelper());
    }
}
