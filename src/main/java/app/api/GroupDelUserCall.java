/*
 * Deferred request that removes one user from a group. invoke writes the captured group id and
 * user id into JSON text, parses it, and sends it to api/v1/group/del_user through SocketManager
 * with ChatService callbacks built from the captured function, error callback and type.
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

public final class GroupDelUserCall extends Lambda<Unit> implements Function0<Unit> {
    public final JsonFunction $function;
    public final JsonCallback $onErrorRunnable;
    public final long $userId;
    public final int $type;
    public final long $groupId;
    public final ChatService this$0;

    public GroupDelUserCall(long groupId, long userId, ChatService chatService, JsonFunction jsonFunction, int type, JsonCallback jsonCallback) {
        super(0);
        this.$groupId = groupId;
        this.$userId = userId;
        this.this$0 = chatService;
        this.$function = jsonFunction;
        this.$type = type;
        this.$onErrorRunnable = jsonCallback;
    }

    @Override
    public Unit invoke() {
        SocketManager socketManager = SocketManager.INSTANCE;
        long groupId = this.$groupId;
        long userId = this.$userId;
        try {
            // Both values are longs appended as plain digits, so group 5 and user 9 give
            // {"group_id": 5, "del_user_id": 9}; the user goes under del_user_id, not user_id.
            JSONObject json = new JSONObject(new StringBuilder("{\"group_id\": ").append(groupId).append(", \"del_user_id\": ").append(userId).append('}').toString());
            // Mask 16: the trailing flag takes its default value.
            SocketManager.sendRequestWithDefaults(socketManager, "api/v1/group/del_user", json, ChatService.successCallback(this.this$0, this.$function, this.$type, true), ChatService.errorCallback(this.this$0, this.$onErrorRunnable, this.$type, true), false, 16);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
        return Unit.INSTANCE;
    }

    // Lets a checked exception pass through invoke(), which declares none.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked under erasure, so a caught JSONException leaves invoke as the same
        // object.
        throw (T) thrown;
    }
}
