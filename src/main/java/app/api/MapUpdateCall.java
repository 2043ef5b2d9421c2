/*
 * Deferred request for map data. invoke sends a one-key body holding the captured lastUpdate to
 * api/v2/map, the only version-2 path among these calls, with ChatService callbacks whose final
 * argument is false.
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

public final class MapUpdateCall extends Lambda<Unit> implements Function0<Unit> {
    public final JsonFunction $function;
    public final long $lastUpdate;
    public final JsonCallback $onErrorRunnable;
    public final int $type;
    public final ChatService this$0;

    /**
     * Captures lastUpdate and the callback inputs; no request is made until invoke runs.
     */
    public MapUpdateCall(long lastUpdate, ChatService chatService, JsonFunction jsonFunction, int type, JsonCallback jsonCallback) {
        super(0);
        this.$lastUpdate = lastUpdate;
        this.this$0 = chatService;
        this.$function = jsonFunction;
        this.$type = type;
        this.$onErrorRunnable = jsonCallback;
    }

    @Override
    public Unit invoke() {
        SocketManager socketManager = SocketManager.INSTANCE;
        long lastUpdate = this.$lastUpdate;
        try {
            // Unlike GetProfilesCall, last_update is sent even when it is 0, giving
            // {"last_update":0}; a long always concatenates to a valid JSON number.
            JSONObject json = new JSONObject("{\"last_update\":" + lastUpdate + "}");
            // Mask 16: the trailing flag takes its default value.
            SocketManager.sendRequestWithDefaults(socketManager, "api/v2/map", json, ChatService.successCallback(this.this$0, this.$function, this.$type, false), ChatService.errorCallback(this.this$0, this.$onErrorRunnable, this.$type, false), false, 16);
        } catch (JSONException e) {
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
