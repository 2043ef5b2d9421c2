/*
 * Zero-argument callback that fetches attachments for a set of ticket ids. It sends the ids as a
 * JSON array through the shared SocketManager. Replies go to the ChatService wrappers, which are
 * built from the stored callbacks and retryCount.
 */
package app.api;

import org.json.JSONObject;

import app.network.socket.SocketManager;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class GetAttachmentsRequest extends Lambda implements kotlin.jvm.functions.Function0 {
    public final long[] ticketIds;
    public final ChatService chatService;
    public final JsonFunction onSuccess;
    public final int retryCount;
    public final JsonCallback onError;

    public GetAttachmentsRequest(long[] ticketIds, ChatService chatService, JsonFunction onSuccess, int retryCount, JsonCallback onError) {
        super(0);
        this.ticketIds = ticketIds;
        this.chatService = chatService;
        this.onSuccess = onSuccess;
        this.retryCount = retryCount;
        this.onError = onError;
    }

    @Override
    public final Object invoke() {
        try {
            // The array is not copied, so a caller who changes it before invoke runs changes what
            // is sent.
            long[] ids = this.ticketIds;
            // Arrays.toString prints the JSON-compatible form [a, b], so ids {5, 7} give
            // {"tickets_id": [5, 7]}; an empty array gives [], and a null array gives the JSON
            // null.
            SocketManager.sendRequestWithDefaults(SocketManager.INSTANCE, "api/v1/attachment/get", new JSONObject(new StringBuilder("{\"tickets_id\": ").append(java.util.Arrays.toString(ids)).append('}').toString()), ChatService.successCallback(this.chatService, this.onSuccess, this.retryCount, true), ChatService.errorCallback(this.chatService, this.onError, this.retryCount, true), false, 16);
            return Unit.INSTANCE;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
