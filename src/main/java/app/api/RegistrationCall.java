/*
 * Deferred request that registers a new account. invoke puts the captured email, password,
 * username and a fixed platform_id of 3 into a map, wraps it as JSON and sends it to
 * api/v1/user/registration with sendRequest and a final true, as RefreshTokenCall and
 * ResetPasswordCall do.
 */
package app.api;

import app.network.socket.SocketManager;
import kotlin.collections.MapsKt;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import org.json.JSONObject;

import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RegistrationCall extends Lambda<Unit> implements Function0<Unit> {
    public final String $email;
    public final JsonFunction $function;
    public final JsonCallback $onErrorRunnable;
    public final String $password;
    public final int $type;
    public final String $username;
    public final ChatService this$0;

    public RegistrationCall(String email, String password, String username, ChatService chatService, JsonFunction jsonFunction, int type, JsonCallback jsonCallback) {
        super(0);
        this.$email = email;
        this.$password = password;
        this.$username = username;
        this.this$0 = chatService;
        this.$function = jsonFunction;
        this.$type = type;
        this.$onErrorRunnable = jsonCallback;
    }

    @Override
    public Unit invoke() {
        SocketManager socketManager = SocketManager.INSTANCE;
        String email = this.$email;
        String password = this.$password;
        String username = this.$username;
        // platform_id is the Integer 3, so it is written as a number, not a string.
        Map params = MapsKt.mapOf(new Pair<>("email", email), new Pair<>("password", password), new Pair<>("username", username), new Pair<>("platform_id", 3));
        // Building from a map declares no checked exception, which is why this invoke needs no try
        // block or sneakyThrow.
        JSONObject json = new JSONObject(params);
        socketManager.sendRequest("api/v1/user/registration", json, ChatService.successCallback(this.this$0, this.$function, this.$type, true), ChatService.errorCallback(this.this$0, this.$onErrorRunnable, this.$type, true), true);
        return Unit.INSTANCE;
    }
}
