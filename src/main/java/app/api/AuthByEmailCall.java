/*
 * Sends an email-and-password sign-in request when invoked. The body comes from a Kotlin map of
 * the email, the password and a fixed platform_id of 3. It is passed straight to
 * SocketManager.sendRequest along with success and error callbacks that ChatService wraps for this
 * request id. Unlike most calls in this package, it uses sendRequest directly, with a final
 * argument of true.
 */
package app.api;

import app.network.socket.SocketManager;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;

import org.json.JSONObject;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AuthByEmailCall extends Lambda implements Function0 {
    public final /* synthetic */ ChatService chatService;
    public final /* synthetic */ JsonFunction onSuccess;
    public final /* synthetic */ JsonCallback onError;
    public final /* synthetic */ String email;
    public final /* synthetic */ String password;
    public final /* synthetic */ int requestId;

    public AuthByEmailCall(String email, String password, ChatService chatService, JsonFunction onSuccess, int requestId, JsonCallback onError) {
        super(0);
        this.email = email;
        this.password = password;
        this.chatService = chatService;
        this.onSuccess = onSuccess;
        this.requestId = requestId;
        this.onError = onError;
    }

    @Override
    public final Object invoke() {
        ChatService chatService = this.chatService;
        String email = this.email;
        String password = this.password;
        // No try block is needed here: building a JSONObject from a map declares no checked
        // exception, unlike parsing JSON text.
        SocketManager.INSTANCE.sendRequest("api/v1/user/auth", new JSONObject(MapsKt.mapOf(new Pair("email", email), new Pair("password", password), new Pair("platform_id", 3))), ChatService.successCallback(chatService, onSuccess, requestId, true), ChatService.errorCallback(chatService, onError, requestId, true), true);
        return Unit.INSTANCE;
    }
}
