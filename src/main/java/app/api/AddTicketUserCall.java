/*
 * Sends a request that adds a user to a ticket, optionally carrying a key, when invoke runs. The
 * constructor keeps every argument. invoke first builds the fixed part of the body from the ticket
 * and user ids, then adds the key only when one was given. Finally it submits the body through
 * SocketManager with success and error callbacks that ChatService wraps for this request id.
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

public final class AddTicketUserCall extends Lambda implements Function0 {
    /**
     * May be null; a null key means the key field is left out of the body entirely.
     */
    public final /* synthetic */ String key;
    public final /* synthetic */ ChatService chatService;
    public final /* synthetic */ JsonFunction onSuccess;
    public final /* synthetic */ JsonCallback onError;
    public final /* synthetic */ long ticketId;
    public final /* synthetic */ long userId;
    public final /* synthetic */ int requestId;

    public AddTicketUserCall(long ticketId, long userId, String key, ChatService chatService, JsonFunction onSuccess, int requestId, JsonCallback onError) {
        super(0);
        this.ticketId = ticketId;
        this.userId = userId;
        this.key = key;
        this.chatService = chatService;
        this.onSuccess = onSuccess;
        this.requestId = requestId;
        this.onError = onError;
    }

    @Override
    public final Object invoke() {
        try {
            long ticketId = this.ticketId;
            long userId = this.userId;
            String key = this.key;
            StringBuilder sb = new StringBuilder();
            sb.append("{\"ticket_id\": ");
            sb.append(ticketId);
            sb.append(", \"add_user_id\": ");
            // With ticket 5 and user 9 this parses {"ticket_id": 5, "add_user_id": 9}, before any
            // key is added.
            JSONObject json = new JSONObject(sb.append(userId).append('}').toString());
            // Only a non-null key is put, so a null key sends just the two ids.
            if (key != null) {
                json.put("key", key);
            }
            SocketManager.sendRequestWithDefaults(SocketManager.INSTANCE, "api/v1/ticket/add_user", json, ChatService.successCallback(chatService, onSuccess, requestId, true), ChatService.errorCallback(chatService, onError, requestId, true), false, 16);
            return Unit.INSTANCE;
        } catch (JSONException exception) {
            // Either the parse or the put can raise JSONException; both leave here unwrapped.
            throw throwUnchecked(exception);
        }
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable throwable) throws T {
        // The erased cast rethrows the same exception instance without a throws clause.
        throw (T) throwable;
    }
}
