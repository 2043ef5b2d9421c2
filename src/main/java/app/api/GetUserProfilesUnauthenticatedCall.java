/*
 * Requests profiles for a list of users when invoked. invoke writes the ids as a JSON array under
 * users_id and adds last_update only when lastUpdate is not 0. The body goes to SocketManager with
 * callbacks that ChatService wraps for the request id. Its path, body and flag of true match those
 * of GetUserProfilesCall.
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

public final class GetUserProfilesUnauthenticatedCall extends Lambda implements Function0 {
    public final /* synthetic */ ChatService chatService;
    public final /* synthetic */ JsonFunction onSuccess;
    public final /* synthetic */ JsonCallback onError;
    /**
     * A primitive long, where 0 stands for no value.
     */
    public final /* synthetic */ long lastUpdate;
    public final /* synthetic */ int requestId;
    public final /* synthetic */ long[] userIds;

    public GetUserProfilesUnauthenticatedCall(long[] userIds, long lastUpdate, ChatService chatService, JsonFunction onSuccess, int requestId, JsonCallback onError) {
        super(0);
        this.userIds = userIds;
        this.lastUpdate = lastUpdate;
        this.chatService = chatService;
        this.onSuccess = onSuccess;
        this.requestId = requestId;
        this.onError = onError;
    }

    @Override
    public final Object invoke() {
        try {
            long[] userIds = this.userIds;
            long lastUpdate = this.lastUpdate;
            // Ids 1 and 2 give {"users_id": [1, 2]}.
            JSONObject json = new JSONObject(new StringBuilder("{\"users_id\": ").append(java.util.Arrays.toString(userIds)).append('}').toString());
            // With lastUpdate 0 the field is omitted; with 500 the body gains last_update 500.
            if (lastUpdate != 0L) {
                json.put("last_update", lastUpdate);
            }
            // Both wrappers receive true, the same flag as in GetUserProfilesCall.
            SocketManager.sendRequestWithDefaults(SocketManager.INSTANCE, "api/v1/user/get_profiles", json, ChatService.successCallback(chatService, onSuccess, requestId, true), ChatService.errorCallback(chatService, onError, requestId, true), false, 16);
            return Unit.INSTANCE;
        } catch (JSONException exception) {
            // The checked exception from parse or put is rethrown unchanged.
            throw throwUnchecked(exception);
        }
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
