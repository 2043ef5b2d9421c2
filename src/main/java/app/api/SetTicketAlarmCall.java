/*
 * Sets an alarm on a ticket when invoked. Construction stores the ticket id, the alarm date as a
 * long, both callbacks and the request id. invoke renders the ticket id and alarm date into a JSON
 * body and submits it through SocketManager. The success and error callbacks are wrapped by
 * ChatService for that request id with true.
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

public final class SetTicketAlarmCall extends Lambda implements Function0 {
    public final /* synthetic */ ChatService chatService;
    public final /* synthetic */ JsonFunction onSuccess;
    public final /* synthetic */ JsonCallback onError;
    /**
     * Written into the body exactly as given, with no conversion or range check.
     */
    public final /* synthetic */ long alarmDate;
    public final /* synthetic */ long ticketId;
    public final /* synthetic */ int requestId;

    public SetTicketAlarmCall(long ticketId, long alarmDate, ChatService chatService, JsonFunction onSuccess, int requestId, JsonCallback onError) {
        // Zero arity, as Function0 requires.
        super(0);
        this.ticketId = ticketId;
        this.alarmDate = alarmDate;
        this.chatService = chatService;
        this.onSuccess = onSuccess;
        this.requestId = requestId;
        this.onError = onError;
    }

    @Override
    public final Object invoke() {
        try {
            long ticketId = this.ticketId;
            long alarmDate = this.alarmDate;
            // For ticket 12 and alarm date 3600 the body is {"ticket_id": 12, "alarm_date": 3600};
            // a negative date would also be sent.
            SocketManager.sendRequestWithDefaults(SocketManager.INSTANCE, "api/v1/alarm/set", new JSONObject(new StringBuilder("{\"ticket_id\": ").append(ticketId).append(", \"alarm_date\": ").append(alarmDate).append('}').toString()), ChatService.successCallback(chatService, onSuccess, requestId, true), ChatService.errorCallback(chatService, onError, requestId, true), false, 16);
            return Unit.INSTANCE;
        } catch (JSONException exception) {
            // Parse failures leave invoke as the original JSONException.
            throw throwUnchecked(exception);
        }
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable throwable) throws T {
        // Erasure turns the cast into a plain rethrow of the same object.
        throw (T) throwable;
    }
}
