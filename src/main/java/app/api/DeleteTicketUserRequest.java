/*
 * Zero-argument callback that removes one user from a ticket. It sends both the ticket id and the
 * user id to the server through the shared SocketManager. Replies pass through ChatService's
 * success and error wrappers, which are built from the stored callbacks and retryCount.
 */
package app.api;

import org.json.JSONObject;

import app.network.socket.SocketManager;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class DeleteTicketUserRequest extends Lambda implements kotlin.jvm.functions.Function0 {
    public final ChatService chatService;
    public final JsonFunction onSuccess;
    public final int retryCount;
    public final long ticketId;
    public final long delUserId;
    public final JsonCallback onError;

    public DeleteTicketUserRequest(long ticketId, long delUserId, ChatService chatService, JsonFunction onSuccess, int retryCount, JsonCallback onError) {
        super(0);
        this.ticketId = ticketId;
        this.delUserId = delUserId;
        this.chatService = chatService;
        this.onSuccess = onSuccess;
        this.retryCount = retryCount;
        this.onError = onError;
    }

    @Override
    public final Object invoke() {
        try {
            // Both longs are appended into one JSON string, so a ticketId of 3 and a delUserId of
            // 8 give {"ticket_id": 3, "del_user_id": 8}, and the result always parses.
            SocketManager.sendRequestWithDefaults(SocketManager.INSTANCE, "api/v1/ticket/del_user", new JSONObject(new StringBuilder("{\"ticket_id\": ").append(this.ticketId).append(", \"del_user_id\": ").append(this.delUserId).append('}').toString()), ChatService.successCallback(this.chatService, this.onSuccess, this.retryCount, true), ChatService.errorCallback(this.chatService, this.onError, this.retryCount, true), false, 16);
            return Unit.INSTANCE;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The unchecked cast to T rethrows any Throwable unchanged, and the RuntimeException return
     * type exists only so the call can follow throw.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
