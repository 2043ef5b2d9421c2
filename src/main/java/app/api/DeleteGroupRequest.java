/*
 * Zero-argument callback that asks the server to delete a group by id. It sends the request
 * through the shared SocketManager. The stored callbacks and retryCount are wrapped by ChatService
 * helpers before being handed to the socket call.
 */
package app.api;

import org.json.JSONObject;

import app.network.socket.SocketManager;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class DeleteGroupRequest extends Lambda implements kotlin.jvm.functions.Function0 {
    public final ChatService chatService;
    public final JsonFunction onSuccess;
    public final int retryCount;
    public final long groupId;
    public final JsonCallback onError;

    public DeleteGroupRequest(long groupId, ChatService chatService, JsonFunction onSuccess, int retryCount, JsonCallback onError) {
        super(0);
        this.groupId = groupId;
        this.chatService = chatService;
        this.onSuccess = onSuccess;
        this.retryCount = retryCount;
        this.onError = onError;
    }

    @Override
    public final Object invoke() {
        try {
            // The long is concatenated into JSON text, which always parses, so a groupId of 12
            // becomes {"group_id": 12}.
            SocketManager.sendRequestWithDefaults(SocketManager.INSTANCE, "api/v1/group/delete", new JSONObject("{\"group_id\": " + this.groupId + '}'), ChatService.successCallback(this.chatService, this.onSuccess, this.retryCount, true), ChatService.errorCallback(this.chatService, this.onError, this.retryCount, true), false, 16);
            return Unit.INSTANCE;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The unchecked generic cast lets a checked Throwable pass out of invoke without being wrapped
     * or declared.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
