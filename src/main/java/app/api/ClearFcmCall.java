/*
 * Deferred request that clears a push token for a user. invoke builds a two-key body from the
 * captured user id and token and sends it to api/v1/user/clear_fcm through SocketManager, with
 * ChatService-made callbacks that receive the captured function, error callback and type.
 */
package app.api;

import app.network.socket.SocketManager;
import kotlin.collections.MapsKt;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import org.json.JSONObject;

import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ClearFcmCall extends Lambda<Unit> implements Function0<Unit> {
    public final JsonFunction $function;
    public final JsonCallback $onErrorRunnable;
    public final String $token;
    public final int $type;
    public final long $userId;
    public final ChatService this$0;

    /**
     * Only stores the arguments; super(0) gives the lambda an arity of zero, matching
     * Function0.invoke, which takes no arguments.
     */
    public ClearFcmCall(long userId, String token, ChatService chatService, JsonFunction jsonFunction, int type, JsonCallback jsonCallback) {
        super(0);
        this.$userId = userId;
        this.$token = token;
        this.this$0 = chatService;
        this.$function = jsonFunction;
        this.$type = type;
        this.$onErrorRunnable = jsonCallback;
    }

    @Override
    public Unit invoke() {
        SocketManager socketManager = SocketManager.INSTANCE;
        long userId = this.$userId;
        String token = this.$token;
        // The id key is spelled userId here while the token uses fcm_token, e.g. user 42 with
        // token "t" gives {"userId":42,"fcm_token":"t"}.
        Map params = MapsKt.mapOf(new Pair<>("userId", Long.valueOf(userId)), new Pair<>("fcm_token", token));
        JSONObject json = new JSONObject(params);
        // Mask 16: the trailing flag takes its default value.
        SocketManager.sendRequestWithDefaults(socketManager, "api/v1/user/clear_fcm", json, ChatService.successCallback(this.this$0, this.$function, this.$type, true), ChatService.errorCallback(this.this$0, this.$onErrorRunnable, this.$type, true), false, 16);
        return Unit.INSTANCE;
    }
}
