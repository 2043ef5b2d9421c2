/*
 * Requests details for a list of groups when invoked. It builds the same groups_id body on the
 * same path as GetGroupsCall. The one difference is that it passes false instead of true when
 * ChatService wraps the callbacks for the request id.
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

public final class GetGroupsUnauthenticatedCall extends Lambda implements Function0 {
    public final /* synthetic */ ChatService chatService;
    public final /* synthetic */ JsonFunction onSuccess;
    public final /* synthetic */ JsonCallback onError;
    public final /* synthetic */ long[] groupIds;
    public final /* synthetic */ int requestId;

    /**
     * Only references are stored; nothing is sent until invoke runs.
     */
    public GetGroupsUnauthenticatedCall(long[] groupIds, ChatService chatService, JsonFunction onSuccess, int requestId, JsonCallback onError) {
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
            // Ids 3 and 8 give {"groups_id": [3, 8]}; false is passed to both successCallback and
            // errorCallback.
            SocketManager.sendRequestWithDefaults(SocketManager.INSTANCE, "api/v2/group/get", new JSONObject(new StringBuilder("{\"groups_id\": ").append(java.util.Arrays.toString(groupIds)).append('}').toString()), ChatService.successCallback(chatService, onSuccess, requestId, false), ChatService.errorCallback(chatService, onError, requestId, false), false, 16);
            return Unit.INSTANCE;
        } catch (JSONException exception) {
            // The JSONException escapes invoke unwrapped, via the erased cast in throwUnchecked.
            throw throwUnchecked(exception);
        }
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
