/*
 * Sends a request that names a new admin for a group, when invoked. Construction stores the group
 * id, the admin user id, both callbacks and the request id. invoke renders both ids into a JSON
 * body and submits it through SocketManager. The success and error callbacks are wrapped by
 * ChatService with the request id and true, and the outcome comes back only through them.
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

public final class SetGroupAdminCall extends Lambda implements Function0 {
    public final /* synthetic */ ChatService chatService;
    public final /* synthetic */ JsonFunction onSuccess;
    public final /* synthetic */ JsonCallback onError;
    public final /* synthetic */ long adminUserId;
    public final /* synthetic */ long groupId;
    public final /* synthetic */ int requestId;

    public SetGroupAdminCall(long groupId, long adminUserId, ChatService chatService, JsonFunction onSuccess, int requestId, JsonCallback onError) {
        // Zero arity, matching Function0's no-argument invoke.
        super(0);
        this.groupId = groupId;
        this.adminUserId = adminUserId;
        this.chatService = chatService;
        this.onSuccess = onSuccess;
        this.requestId = requestId;
        this.onError = onError;
    }

    @Override
    public final Object invoke() {
        try {
            long groupId = this.groupId;
            long adminUserId = this.adminUserId;
            // For group 7 and user 42 the body is {"group_id": 7, "admin_user_id": 42}; both ids
            // are written as bare numbers.
            SocketManager.sendRequestWithDefaults(SocketManager.INSTANCE, "api/v1/group/new_admin", new JSONObject(new StringBuilder("{\"group_id\": ").append(groupId).append(", \"admin_user_id\": ").append(adminUserId).append('}').toString()), ChatService.successCallback(chatService, onSuccess, requestId, true), ChatService.errorCallback(chatService, onError, requestId, true), false, 16);
            return Unit.INSTANCE;
        } catch (JSONException exception) {
            // Any JSONException from parsing is rethrown unwrapped.
            throw throwUnchecked(exception);
        }
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable throwable) throws T {
        // The erased cast lets the checked exception through without a throws clause.
        throw (T) throwable;
    }
}
