package app.api;

import app.network.socket.SocketManager;
import kotlin.collections.MapsKt;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import org.json.JSONException;
import org.json.JSONObject;

import app.di.KoinHolder;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Deferred group creation. The name is always sent, and the member list only when given.
 */
public final class GroupCreateCall extends Lambda<Unit> implements Function0<Unit> {
    public final JsonFunction $function;
    public final JsonCallback $onErrorRunnable;
    public final String $title;
    public final int $type;
    public final long[] $usersId;
    public final ChatService this$0;

    public GroupCreateCall(String title, long[] usersId, ChatService chatService, JsonFunction jsonFunction, int type, JsonCallback jsonCallback) {
        super(0);
        this.$title = title;
        this.$usersId = usersId;
        this.this$0 = chatService;
        this.$function = jsonFunction;
        this.$type = type;
        this.$onErrorRunnable = jsonCallback;
    }

    @Override
    public Unit invoke() {
        SocketManager socketManager = SocketManager.INSTANCE;
        String title = this.$title;
        long[] usersId = this.$usersId;
        try {
            // The title goes in as a pair value and is escaped by JSONObject. Only the put below
            // can raise JSONException.
            JSONObject json = new JSONObject(MapsKt.mapOf(new Pair<>("name", title)));
            // A null or empty array leaves users_id out, so the group is created from the name
            // alone. KoinHolder.toJsonArray is only reached with at least one id.
            if (!(usersId == null || usersId.length == 0)) {
                json.put("users_id", KoinHolder.toJsonArray(usersId));
            }
            // Mask 16: the trailing flag takes its default value.
            SocketManager.sendRequestWithDefaults(socketManager, "api/v1/group/create", json, ChatService.successCallback(this.this$0, this.$function, this.$type, true), ChatService.errorCallback(this.this$0, this.$onErrorRunnable, this.$type, true), false, 16);
        } catch (JSONException e) {
            // The JSONException from put propagates unchanged, without wrapping.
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
