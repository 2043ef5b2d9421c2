/*
 * Deferred user search: invoke wraps the captured search string as a find_str body and sends it to
 * api/v1/user/find through SocketManager, with ChatService callbacks built from the captured
 * function, error callback and type.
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

public final class UserFindCall extends Lambda<Unit> implements Function0<Unit> {
    public final JsonFunction $function;
    public final JsonCallback $onErrorRunnable;
    /**
     * Holds the text passed to the constructor as search.
     */
    public final String $str;
    public final int $type;
    public final ChatService this$0;

    public UserFindCall(String search, ChatService chatService, JsonFunction jsonFunction, int type, JsonCallback jsonCallback) {
        super(0);
        this.$str = search;
        this.this$0 = chatService;
        this.$function = jsonFunction;
        this.$type = type;
        this.$onErrorRunnable = jsonCallback;
    }

    @Override
    public Unit invoke() {
        SocketManager socketManager = SocketManager.INSTANCE;
        String search = this.$str;
        // No try block is needed because building from a map declares no checked exception; a
        // search of "ann" gives {"find_str":"ann"}.
        JSONObject json = new JSONObject(MapsKt.mapOf(new Pair<>("find_str", search)));
        // Mask 16: the trailing flag takes its default value.
        SocketManager.sendRequestWithDefaults(socketManager, "api/v1/user/find", json, ChatService.successCallback(this.this$0, this.$function, this.$type, true), ChatService.errorCallback(this.this$0, this.$onErrorRunnable, this.$type, true), false, 16);
        return Unit.INSTANCE;
    }
}
