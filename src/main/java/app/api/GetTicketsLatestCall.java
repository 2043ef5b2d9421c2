/*
 * Fetches tickets by id when invoked, optionally with a last-update value. It builds the same
 * tickets_id body, sends it on the same path and uses the same true flag as GetTicketsCall. invoke
 * writes the ids as a JSON array and adds last_update only when it is not null. The body then goes
 * to SocketManager with callbacks wrapped by ChatService for the request id.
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

public final class GetTicketsLatestCall extends Lambda implements Function0 {
    public final /* synthetic */ ChatService chatService;
    public final /* synthetic */ JsonFunction onSuccess;
    public final /* synthetic */ JsonCallback onError;
    /**
     * Null means no last_update field is sent; any non-null value, including 0, is sent.
     */
    public final /* synthetic */ Long lastUpdate;
    public final /* synthetic */ long[] ticketIds;
    public final /* synthetic */ int requestId;

    public GetTicketsLatestCall(Long lastUpdate, long[] ticketIds, ChatService chatService, JsonFunction onSuccess, int requestId, JsonCallback onError) {
        super(0);
        this.lastUpdate = lastUpdate;
        this.ticketIds = ticketIds;
        this.chatService = chatService;
        this.onSuccess = onSuccess;
        this.requestId = requestId;
        this.onError = onError;
    }

    @Override
    public final Object invoke() {
        try {
            Long lastUpdate = this.lastUpdate;
            long[] ticketIds = this.ticketIds;
            // Ids 4 and 6 give {"tickets_id":[4, 6]}; an empty array yields an empty JSON array.
            JSONObject json = new JSONObject(new StringBuilder("{\"tickets_id\":").append(java.util.Arrays.toString(ticketIds)).append('}').toString());
            // A value of 1000 adds last_update 1000; null leaves the body holding only tickets_id.
            if (lastUpdate != null) {
                json.put("last_update", lastUpdate.longValue());
            }
            SocketManager.sendRequestWithDefaults(SocketManager.INSTANCE, "api/v2/ticket/get", json, ChatService.successCallback(chatService, onSuccess, requestId, true), ChatService.errorCallback(chatService, onError, requestId, true), false, 16);
            return Unit.INSTANCE;
        } catch (JSONException exception) {
            // The checked exception is rethrown through throwUnchecked without wrapping.
            throw throwUnchecked(exception);
        }
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
