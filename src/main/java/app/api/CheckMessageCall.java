/*
 * Deferred request that asks the server to check a message by its sync string. Nothing is sent
 * until invoke runs, which builds a one-key JSON body and hands it to the shared SocketManager
 * with success and error callbacks made by ChatService from the captured function, error callback
 * and type.
 */
package app.api;

import app.network.socket.SocketManager;
import kotlin.collections.MapsKt;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import org.json.JSONObject;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CheckMessageCall extends Lambda<Unit> implements Function0<Unit> {
    public final JsonFunction $function;
    public final JsonCallback $onErrorRunnable;
    public final String $syncString;
    public final int $type;
    public final ChatService this$0;

    /**
     * Only stores the arguments; invoke has no guard, so each call of it builds and sends a fresh
     * request.
     */
    public CheckMessageCall(String syncString, ChatService chatService, JsonFunction jsonFunction, int type, JsonCallback jsonCallback) {
        super(0);
        this.$syncString = syncString;
        this.this$0 = chatService;
        this.$function = jsonFunction;
        this.$type = type;
        this.$onErrorRunnable = jsonCallback;
    }

    @Override
    public Unit invoke() {
        SocketManager socketManager = SocketManager.INSTANCE;
        String syncString = this.$syncString;
        // The body is exactly one key, e.g. a sync string of "abc" gives {"sync_string":"abc"}.
        JSONObject json = new JSONObject(MapsKt.mapOf(new Pair<>("sync_string", syncString)));
        // Mask 16: the trailing flag takes its default value.
        SocketManager.sendRequestWithDefaults(socketManager, "api/v1/message/check_message", json, ChatService.successCallback(this.this$0, this.$function, this.$type, true), ChatService.errorCallback(this.this$0, this.$onErrorRunnable, this.$type, true), false, 16);
        return Unit.INSTANCE;
    }
}
