package app.api;

import org.json.JSONObject;

import app.network.socket.SocketManager;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

/**
 * Zero-argument callback that sends a caller-built settings JSON object to update_settings through
 * the shared SocketManager, after adding a platform id. Replies go to the ChatService success and
 * error wrappers, which are built from the stored callbacks and retryCount.
 */
public final class UpdateSettingsRequest extends Lambda implements kotlin.jvm.functions.Function0 {
    public final ChatService chatService;
    public final JsonFunction onSuccess;
    public final int retryCount;
    public final JsonCallback onError;
    public final JSONObject body;

    public UpdateSettingsRequest(JSONObject body, ChatService chatService, JsonFunction onSuccess, int retryCount, JsonCallback onError) {
        super(0);
        this.body = body;
        this.chatService = chatService;
        this.onSuccess = onSuccess;
        this.retryCount = retryCount;
        this.onError = onError;
    }

    @Override
    public final Object invoke() {
        try {
            // The caller's JSONObject is changed in place, with platform_id set to 3 and any
            // earlier value overwritten. The same object is then sent, so later readers of body
            // see that key.
            this.body.put("platform_id", 3);
            SocketManager.sendRequestWithDefaults(SocketManager.INSTANCE, "api/v1/user/update_settings", this.body, ChatService.successCallback(this.chatService, this.onSuccess, this.retryCount, true), ChatService.errorCallback(this.chatService, this.onError, this.retryCount, true), false, 16);
            return Unit.INSTANCE;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable escape invoke without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
