/*
 * Fetches messages by id, together with a last-update value, when invoked. invoke assembles the
 * body as text: the id list formatted by ArrayFormat.joinIds under messages_id, then last_update.
 * It parses that text and sends it through SocketManager. The callbacks are wrapped by ChatService
 * for the request id, with false as their flag.
 */
package app.api;

import app.network.socket.SocketManager;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;

import org.json.JSONException;
import org.json.JSONObject;

import common.util.ArrayFormat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class GetMessagesCall extends Lambda implements Function0 {
    public final /* synthetic */ ChatService chatService;
    public final /* synthetic */ JsonFunction onSuccess;
    public final /* synthetic */ JsonCallback onError;
    public final /* synthetic */ long[] messageIds;
    /**
     * Always included in the body, even when it is 0.
     */
    public final /* synthetic */ long lastUpdate;
    public final /* synthetic */ int requestId;

    public GetMessagesCall(long[] messageIds, long lastUpdate, ChatService chatService, JsonFunction onSuccess, int requestId, JsonCallback onError) {
        super(0);
        this.messageIds = messageIds;
        this.lastUpdate = lastUpdate;
        this.chatService = chatService;
        this.onSuccess = onSuccess;
        this.requestId = requestId;
        this.onError = onError;
    }

    @Override
    public final Object invoke() {
        try {
            long[] messageIds = this.messageIds;
            long lastUpdate = this.lastUpdate;
            StringBuilder sb = new StringBuilder();
            sb.append("{\"messages_id\": ");
            // Whatever joinIds returns is inserted verbatim as the value, so it must be valid JSON
            // text or the parse below throws.
            sb.append(ArrayFormat.joinIds(messageIds));
            sb.append(", \"last_update\": ");
            // There is no check here that omits the field, unlike the user-profile lookups, which
            // drop a zero value.
            sb.append(lastUpdate);
            sb.append('}');
            // Both wrappers receive false, matching the other calls in this package that pass
            // false.
            SocketManager.sendRequestWithDefaults(SocketManager.INSTANCE, "api/v1/message/get", new JSONObject(sb.toString()), ChatService.successCallback(chatService, onSuccess, requestId, false), ChatService.errorCallback(chatService, onError, requestId, false), false, 16);
            return Unit.INSTANCE;
        } catch (JSONException exception) {
            // Any parse failure of the assembled text leaves here as the original JSONException.
            throw throwUnchecked(exception);
        }
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
