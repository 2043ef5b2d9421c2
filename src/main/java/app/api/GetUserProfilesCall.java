/*
 * Requests profiles for a list of users when invoked. invoke writes the ids as a JSON array under
 * users_id and treats a lastUpdate of 0 as no value, adding last_update only otherwise. The body
 * goes to SocketManager with callbacks that ChatService wraps for the request id and true.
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

public final class GetUserProfilesCall extends Lambda implements Function0 {
    public final /* synthetic */ ChatService chatService;
    public final /* synthetic */ JsonFunction onSuccess;
    public final /* synthetic */ JsonCallback onError;
    /**
     * A primitive long, so absence is signalled by 0 rather than null.
     */
    public final /* synthetic */ long lastUpdate;
    public final /* synthetic */ int requestId;
    public final /* synthetic */ long[] userIds;

    public GetUserProfilesCall(long[] userIds, long lastUpdate, ChatService chatService, JsonFunction onSuccess, int requestId, JsonCallback onError) {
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
            // Ids 1 and 2 give {"users_id": [1, 2]}; an empty array gives [] and a null array
            // gives the text null.
            JSONObject json = new JSONObject(new StringBuilder("{\"users_id\": ").append(java.util.Arrays.toString(userIds)).append('}').toString());
            // A lastUpdate of 0 sends only users_id, while 500 adds last_update 500; negative
            // values are also sent.
            if (lastUpdate != 0L) {
                json.put("last_update", lastUpdate);
            }
            SocketManager.sendRequestWithDefaults(SocketManager.INSTANCE, "api/v1/user/get_profiles", json, ChatService.successCallback(chatService, onSuccess, requestId, true), ChatService.errorCallback(chatService, onError, requestId, true), false, 16);
            return Unit.INSTANCE;
        } catch (JSONException exception) {
            // Parse and put failures leave as the original JSONException.
            throw throwUnchecked(exception);
        }
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
