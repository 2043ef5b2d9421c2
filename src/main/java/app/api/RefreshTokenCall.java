/*
 * Deferred request that exchanges a refresh token for a user. invoke builds a body with user_id,
 * refresh_token and a fixed platform_id of 3, then calls SocketManager.sendRequest directly with
 * true as its last argument instead of going through sendRequestWithDefaults. Both callbacks come
 * from ChatService with the captured function, error callback and type.
 */
package app.api;

import app.network.socket.SocketManager;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RefreshTokenCall extends Lambda<Unit> implements Function0<Unit> {
    public final JsonFunction $function;
    public final JsonCallback $onErrorRunnable;
    public final String $refreshToken;
    public final int $type;
    public final long $userId;
    public final ChatService this$0;

    public RefreshTokenCall(long userId, String refreshToken, ChatService chatService, JsonFunction jsonFunction, int type, JsonCallback jsonCallback) {
        super(0);
        this.$userId = userId;
        this.$refreshToken = refreshToken;
        this.this$0 = chatService;
        this.$function = jsonFunction;
        this.$type = type;
        this.$onErrorRunnable = jsonCallback;
    }

    @Override
    public Unit invoke() {
        SocketManager socketManager = SocketManager.INSTANCE;
        long userId = this.$userId;
        String refreshToken = this.$refreshToken;
        try {
            // quote escapes the token so any characters in it keep the text valid JSON; user 10
            // with token "r" gives {"user_id": 10, "refresh_token": "r", "platform_id": 3}.
            JSONObject json = new JSONObject("{\"user_id\": " + userId + ", \"refresh_token\": " + JSONObject.quote(refreshToken) + ", \"platform_id\": 3}");
            socketManager.sendRequest("api/v1/user/refresh_token", json, ChatService.successCallback(this.this$0, this.$function, this.$type, true), ChatService.errorCallback(this.this$0, this.$onErrorRunnable, this.$type, true), true);
        } catch (JSONException e) {
            // A JSONException from parsing is rethrown unchanged and unchecked.
            throw sneakyThrow(e);
        }
        return Unit.INSTANCE;
    }

    // Lets a checked exception pass through invoke(), which declares none.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
