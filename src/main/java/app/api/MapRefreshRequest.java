/*
 * Zero-argument callback that asks the api/v2/map endpoint for changes since a last-update value.
 * It sends the request through the shared SocketManager. Replies go to the ChatService success and
 * error wrappers, which are built from the stored callbacks and retryCount.
 */
package app.api;

import org.json.JSONObject;

import app.network.socket.SocketManager;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class MapRefreshRequest extends Lambda implements kotlin.jvm.functions.Function0 {
    public final ChatService chatService;
    public final JsonFunction onSuccess;
    public final long lastUpdate;
    public final int retryCount;
    public final JsonCallback onError;

    public MapRefreshRequest(long lastUpdate, ChatService chatService, JsonFunction onSuccess, int retryCount, JsonCallback onError) {
        super(0);
        this.lastUpdate = lastUpdate;
        this.chatService = chatService;
        this.onSuccess = onSuccess;
        this.retryCount = retryCount;
        this.onError = onError;
    }

    @Override
    public final Object invoke() {
        try {
            // The long becomes a JSON number inside the text, so a lastUpdate of 0 sends
            // {"last_update":0} and a lastUpdate of 250 sends {"last_update":250}.
            SocketManager.sendRequestWithDefaults(SocketManager.INSTANCE, "api/v2/map", new JSONObject("{\"last_update\":" + this.lastUpdate + '}'), ChatService.successCallback(this.chatService, this.onSuccess, this.retryCount, true), ChatService.errorCallback(this.chatService, this.onError, this.retryCount, true), false, 16);
            return Unit.INSTANCE;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The unchecked cast lets any Throwable leave unchanged and undeclared.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
