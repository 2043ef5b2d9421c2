/*
 * Sends a request that adds one user to a group, deferred until invoke runs. Construction only
 * stores the two ids, the callbacks and the request id. invoke renders the ids into a JSON body
 * and submits it through SocketManager. The success and error callbacks it passes are wrapped by
 * ChatService with the request id, and results come back only through them.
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

public final class AddGroupUserCall extends Lambda implements Function0 {
    public final /* synthetic */ ChatService chatService;
    public final /* synthetic */ JsonFunction onSuccess;
    public final /* synthetic */ JsonCallback onError;
    public final /* synthetic */ long groupId;
    public final /* synthetic */ long userId;
    public final /* synthetic */ int requestId;

    public AddGroupUserCall(long groupId, long userId, ChatService chatService, JsonFunction onSuccess, int requestId, JsonCallback onError) {
        // Zero arity, matching the no-argument invoke of Function0.
        super(0);
        this.groupId = groupId;
        this.userId = userId;
        this.chatService = chatService;
        this.onSuccess = onSuccess;
        this.requestId = requestId;
        this.onError = onError;
    }

    @Override
    public final Object invoke() {
        try {
            long groupId = this.groupId;
            long userId = this.userId;
            // For group 7 and user 42 the parsed text is {"group_id": 7, "add_user_id": 42}; both
            // callbacks are tied to the same requestId.
            SocketManager.sendRequestWithDefaults(SocketManager.INSTANCE, "api/v1/group/add_user", new JSONObject(new StringBuilder("{\"group_id\": ").append(groupId).append(", \"add_user_id\": ").append(userId).append('}').toString()), ChatService.successCallback(chatService, onSuccess, requestId, true), ChatService.errorCallback(chatService, onError, requestId, true), false, 16);
            return Unit.INSTANCE;
        } catch (JSONException exception) {
            // Lets the checked JSONException from parsing leave invoke without being wrapped.
            throw throwUnchecked(exception);
        }
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable throwable) throws T {
        // Erasure makes the cast a no-op, so the caught exception itself is what gets thrown.
        throw (T) throwable;
    }
}
