/*
 * Zero-argument callback that, when run, asks the server to remove one contact by user id. It
 * sends the request through the shared SocketManager. Replies go to the ChatService success and
 * error wrappers, which are built from the stored callbacks and retryCount.
 */
package app.api;

import org.json.JSONObject;

import app.network.socket.SocketManager;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class DeleteContactRequest extends Lambda implements kotlin.jvm.functions.Function0 {
    public final ChatService chatService;
    public final JsonFunction onSuccess;
    public final long delUserId;
    public final int retryCount;
    public final JsonCallback onError;

    public DeleteContactRequest(long delUserId, ChatService chatService, JsonFunction onSuccess, int retryCount, JsonCallback onError) {
        // Arity 0 matches Function0, because invoke takes no arguments and reads everything from
        // the final fields.
        super(0);
        this.delUserId = delUserId;
        this.chatService = chatService;
        this.onSuccess = onSuccess;
        this.retryCount = retryCount;
        this.onError = onError;
    }

    @Override
    public final Object invoke() {
        try {
            // The body is built as text and then parsed; a long always prints as a plain JSON
            // number, so a delUserId of 42 gives {"del_user_id":42}.
            SocketManager.sendRequestWithDefaults(SocketManager.INSTANCE, "api/v1/user/del_contact", new JSONObject("{\"del_user_id\":" + this.delUserId + '}'), ChatService.successCallback(this.chatService, this.onSuccess, this.retryCount, true), ChatService.errorCallback(this.chatService, this.onError, this.retryCount, true), false, 16);
            return Unit.INSTANCE;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Erasure leaves the cast to T unchecked, so any Throwable is rethrown unchanged; the
     * RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
