/*
 * Sends a ticket update that sets the ticket's status to -1, run when invoke is called. The
 * constructor keeps the ticket id, both callbacks and the request id. invoke builds the body as
 * text, parses it, and submits it through SocketManager. The success and error callbacks it passes
 * are wrapped by ChatService for that request id.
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

public final class CloseTicketCall extends Lambda implements Function0 {
    public final /* synthetic */ ChatService chatService;
    public final /* synthetic */ JsonFunction onSuccess;
    public final /* synthetic */ JsonCallback onError;
    public final /* synthetic */ long ticketId;
    public final /* synthetic */ int requestId;

    public CloseTicketCall(long ticketId, int i, ChatService chatService, JsonFunction onSuccess, int requestId, JsonCallback onError) {
        // Zero arity, as Function0 requires.
        super(0);
        this.ticketId = ticketId;
        this.chatService = chatService;
        this.onSuccess = onSuccess;
        this.requestId = requestId;
        this.onError = onError;
    }

    @Override
    public final Object invoke() {
        try {
            // The status is fixed in the text, so ticket 12 yields {"ticket_id": 12, "new_status":
            // -1}; this class cannot send any other status.
            SocketManager.sendRequestWithDefaults(SocketManager.INSTANCE, "api/v1/ticket/update", new JSONObject("{\"ticket_id\": " + this.ticketId + ", \"new_status\": -1}"), ChatService.successCallback(chatService, onSuccess, requestId, true), ChatService.errorCallback(chatService, onError, requestId, true), false, 16);
            return Unit.INSTANCE;
        } catch (JSONException exception) {
            // The checked JSONException from parsing is rethrown through throwUnchecked, so invoke
            // needs no throws clause.
            throw throwUnchecked(exception);
        }
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable throwable) throws T {
        // Thanks to erasure, the caught exception leaves unchanged and unwrapped.
        throw (T) throwable;
    }
}
