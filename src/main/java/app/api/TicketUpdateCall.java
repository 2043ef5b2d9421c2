/*
 * Deferred request that changes a ticket's status. invoke parses a body with ticket_id and
 * new_status, adds postpone_date when one was given, and sends it to api/v1/ticket/update via
 * SocketManager with ChatService callbacks built from the captured function, error callback and
 * type.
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

public final class TicketUpdateCall extends Lambda<Unit> implements Function0<Unit> {
    public final JsonFunction $function;
    public final JsonCallback $onErrorRunnable;
    /**
     * Boxed so that null can mean no postpone date; unlike the long in TicketCreateCall, a value
     * of 0 here is still sent.
     */
    public final Long $postponeDate;
    public final int $type;
    public final int $updateMode;
    public final long $ticketId;
    public final ChatService this$0;

    public TicketUpdateCall(long ticketId, int updateMode, Long postponeDate, ChatService chatService, JsonFunction jsonFunction, int type, JsonCallback jsonCallback) {
        super(0);
        this.$ticketId = ticketId;
        this.$updateMode = updateMode;
        this.$postponeDate = postponeDate;
        this.this$0 = chatService;
        this.$function = jsonFunction;
        this.$type = type;
        this.$onErrorRunnable = jsonCallback;
    }

    @Override
    public Unit invoke() {
        SocketManager socketManager = SocketManager.INSTANCE;
        long ticketId = this.$ticketId;
        int updateMode = this.$updateMode;
        Long postponeDate = this.$postponeDate;
        try {
            // The update mode goes out as new_status; ticket 12 with mode 2 gives {"ticket_id":
            // 12, "new_status": 2}.
            JSONObject json = new JSONObject("{\"ticket_id\": " + ticketId + ", \"new_status\": " + updateMode + '}');
            if (postponeDate != null) {
                // The Long is unboxed only after the null check, so a null never reaches
                // longValue().
                json.put("postpone_date", postponeDate.longValue());
            }
            // Mask 16: the trailing flag takes its default value.
            SocketManager.sendRequestWithDefaults(socketManager, "api/v1/ticket/update", json, ChatService.successCallback(this.this$0, this.$function, this.$type, true), ChatService.errorCallback(this.this$0, this.$onErrorRunnable, this.$type, true), false, 16);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
        return Unit.INSTANCE;
    }

    // Lets a checked exception pass through invoke(), which declares none.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
