/*
 * Requests details for a list of groups when invoked. invoke renders the id array with
 * Arrays.toString, which already produces JSON array syntax. It places that array in a body under
 * groups_id and sends it via SocketManager. The success and error callbacks are wrapped by
 * ChatService with the request id and true.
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

public final class GetGroupsCall extends Lambda implements Function0 {
    public final /* synthetic */ ChatService chatService;
    public final /* synthetic */ JsonFunction onSuccess;
    public final /* synthetic */ JsonCallback onError;
    /**
     * Only the reference is stored, so the array's contents at the time invoke runs are what get
     * sent.
     */
    public final /* synthetic */ long[] groupIds;
    public final /* synthetic */ int requestId;

    public GetGroupsCall(long[] groupIds, ChatService chatService, JsonFunction onSuccess, int requestId, JsonCallback onError) {
        super(0);
        this.groupIds = groupIds;
        this.chatService = chatService;
        this.onSuccess = onSuccess;
        this.requestId = requestId;
        this.onError = onError;
    }

    @Override
    public final Object invoke() {
        try {
            long[] groupIds = this.groupIds;
            // Ids 3 and 8 give {"groups_id": [3, 8]}; an empty array gives [] and a null array
            // gives the text null.
            SocketManager.sendRequestWithDefaults(SocketManager.INSTANCE, "api/v2/group/get", new JSONObject(new StringBuilder("{\"groups_id\": ").append(java.util.Arrays.toString(groupIds)).append('}').toString()), ChatService.successCallback(chatService, onSuccess, requestId, true), ChatService.errorCallback(chatService, onError, requestId, true), false, 16);
            return Unit.INSTANCE;
        } catch (JSONException exception) {
            // The checked exception is rethrown as is, so invoke keeps its no-throws signature.
            throw throwUnchecked(exception);
        }
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
