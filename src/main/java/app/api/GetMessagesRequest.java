package app.api;

import app.di.KoinHolder;

import org.json.JSONObject;

import app.network.socket.SocketManager;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

/**
 * Zero-argument callback that requests messages by id together with a last-update value. It
 * assembles the JSON body as text from a converted id array and a long. It sends the body through
 * the shared SocketManager, and replies reach the ChatService success and error wrappers, which
 * are built from the stored callbacks and retryCount.
 */
public final class GetMessagesRequest extends Lambda implements kotlin.jvm.functions.Function0 {
    public final long[] messageIds;
    public final long lastUpdate;
    public final ChatService chatService;
    public final JsonFunction onSuccess;
    public final int retryCount;
    public final JsonCallback onError;

    public GetMessagesRequest(long[] messageIds, long lastUpdate, ChatService chatService, JsonFunction onSuccess, int retryCount, JsonCallback onError) {
        super(0);
        this.messageIds = messageIds;
        this.lastUpdate = lastUpdate;
        this.chatService = chatService;
        this.onSuccess = onSuccess;
        this.retryCount = retryCount;
        this.onError = onError;
    }

    @Override
    public final Object invoke() {
        try {
            // Locals copy the field references before the body is built; the array itself is not
            // copied.
            long[] ids = this.messageIds;
            long since = this.lastUpdate;
            // StringBuilder.append uses the string form of whatever KoinHolder.toJsonArray
            // returns, so that text must be valid JSON for the JSONObject parse to succeed. The
            // lastUpdate value is always a plain JSON number, such as 1700 in "last_update": 1700.
            SocketManager.sendRequestWithDefaults(SocketManager.INSTANCE, "api/v1/message/get", new JSONObject(new StringBuilder("{\"messages_id\": ").append(KoinHolder.toJsonArray(ids)).append(", \"last_update\": ").append(since).append('}').toString()), ChatService.successCallback(this.chatService, this.onSuccess, this.retryCount, true), ChatService.errorCallback(this.chatService, this.onError, this.retryCount, true), false, 16);
            return Unit.INSTANCE;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
