/*
 * Zero-argument callback that asks the server to delete a ticket by id. It sends the request
 * through the shared SocketManager. Success and error replies reach the caller only through the
 * wrappers that ChatService builds from the stored callbacks and retryCount.
 */
package app.api;

import org.json.JSONObject;

import app.network.socket.SocketManager;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class DeleteTicketRequest extends Lambda implements kotlin.jvm.functions.Function0 {
    public final ChatService chatService;
    public final JsonFunction onSuccess;
    public final int retryCount;
    public final long ticketId;
    public final JsonCallback onError;

    public DeleteTicketRequest(long ticketId, ChatService chatService, JsonFunction onSuccess, int retryCount, JsonCallback onError) {
        super(0);
        this.ticketId = ticketId;
        this.chatService = chatService;
        this.onSuccess = onSuccess;
        this.retryCount = retryCount;
        this.onError = onError;
    }

    @Override
    public final Object invoke() {
        try {
            // The ticket id is written straight into JSON text; a ticketId of 5 produces
            // {"ticket_id": 5}, and a negative id would appear as a negative JSON number.
            SocketManager.sendRequestWithDefaults(SocketManager.INSTANCE, "api/v1/ticket/delete", new JSONObject("{\"ticket_id\": " + this.ticketId + '}'), ChatService.successCallback(this.chatService, this.onSuccess, this.retryCount, true), ChatService.errorCallback(this.chatService, this.onError, this.retryCount, true), false, 16);
            return Unit.INSTANCE;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Because of erasure the cast to T is never checked, so the original Throwable escapes as is,
     * checked or not.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
