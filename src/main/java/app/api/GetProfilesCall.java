/*
 * Deferred request for user profiles. invoke turns the captured id array into a users_id JSON
 * array, adds last_update only when it is nonzero, and sends the body to api/v1/user/get_profiles.
 * Unlike most calls here, both ChatService callbacks are built with false as their final argument.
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

public final class GetProfilesCall extends Lambda<Unit> implements Function0<Unit> {
    public final JsonFunction $function;
    public final long $lastUpdate;
    public final JsonCallback $onErrorRunnable;
    public final int $type;
    public final long[] $userIds;
    public final ChatService this$0;

    public GetProfilesCall(long[] userIds, long lastUpdate, ChatService chatService, JsonFunction jsonFunction, int type, JsonCallback jsonCallback) {
        super(0);
        this.$userIds = userIds;
        this.$lastUpdate = lastUpdate;
        this.this$0 = chatService;
        this.$function = jsonFunction;
        this.$type = type;
        this.$onErrorRunnable = jsonCallback;
    }

    @Override
    public Unit invoke() {
        SocketManager socketManager = SocketManager.INSTANCE;
        long[] userIds = this.$userIds;
        long lastUpdate = this.$lastUpdate;
        try {
            // Arrays.toString prints ids in JSON array form, so {4, 7} yields the text
            // {"users_id": [4, 7]} and an empty array yields [].
            JSONObject json = new JSONObject(new StringBuilder("{\"users_id\": ").append(java.util.Arrays.toString(userIds)).append('}').toString());
            // A last update of 0 omits last_update; any other value, e.g. 1700, is added as a
            // number.
            if (lastUpdate != 0) {
                json.put("last_update", lastUpdate);
            }
            // Mask 16: the trailing flag takes its default value.
            SocketManager.sendRequestWithDefaults(socketManager, "api/v1/user/get_profiles", json, ChatService.successCallback(this.this$0, this.$function, this.$type, false), ChatService.errorCallback(this.this$0, this.$onErrorRunnable, this.$type, false), false, 16);
        } catch (JSONException e) {
            // Parse errors from the built text or from the put are rethrown as the same object,
            // unchecked.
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
