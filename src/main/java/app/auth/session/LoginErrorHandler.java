/*
 * On any login error, resets the socket refresh-attempt counter to zero and posts a new
 * ConnectionHelper on the default EventBus; the error body is not read.
 */
package app.auth.session;

import app.core.model.JsonCallback;
import connection.ConnectionHelper;
import app.network.socket.SocketManager;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class LoginErrorHandler implements JsonCallback {
    @Override
    public void onError(JSONObject error) {
        Intrinsics.checkNotNullParameter(error, "error");
        SocketManager.refreshAttempts = 0;
        EventBus.getDefault().post(new ConnectionHelper());
    }
}
