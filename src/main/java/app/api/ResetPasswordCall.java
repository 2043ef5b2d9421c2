/*
 * Deferred request that sets a new password using a reset code. invoke maps the captured password
 * to new_password and the code to forgot_code, adds platform_id 3, and sends the JSON to
 * api/v1/user/reset_password via sendRequest with a final true.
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

public final class ResetPasswordCall extends Lambda<Unit> implements Function0<Unit> {
    public final String $code;
    public final JsonFunction $function;
    public final JsonCallback $onErrorRunnable;
    public final String $password;
    public final int $type;
    public final ChatService this$0;

    /**
     * The argument order is password then code; both are Strings, so swapping them compiles and
     * would send the code as new_password.
     */
    public ResetPasswordCall(String password, String code, ChatService chatService, JsonFunction jsonFunction, int type, JsonCallback jsonCallback) {
        super(0);
        this.$password = password;
        this.$code = code;
        this.this$0 = chatService;
        this.$function = jsonFunction;
        this.$type = type;
        this.$onErrorRunnable = jsonCallback;
    }

    @Override
    public Unit invoke() {
        SocketManager socketManager = SocketManager.INSTANCE;
        String password = this.$password;
        String code = this.$code;
        Map params = MapsKt.mapOf(new Pair<>("new_password", password), new Pair<>("forgot_code", code), new Pair<>("platform_id", 3));
        // No try block is needed because the map constructor declares no checked exception.
        JSONObject json = new JSONObject(params);
        socketManager.sendRequest("api/v1/user/reset_password", json, ChatService.successCallback(this.this$0, this.$function, this.$type, true), ChatService.errorCallback(this.this$0, this.$onErrorRunnable, this.$type, true), true);
        return Unit.INSTANCE;
    }
}
