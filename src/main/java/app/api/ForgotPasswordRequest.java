/*
 * Zero-argument callback that starts a password reset for an email address. Unlike the sibling
 * requests, it calls SocketManager.sendRequest directly rather than sendRequestWithDefaults, and
 * it passes true as the final argument. Replies still pass through ChatService's success and error
 * wrappers.
 */
package app.api;

import org.json.JSONObject;
import kotlin.collections.MapsKt;

import app.network.socket.SocketManager;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class ForgotPasswordRequest extends Lambda implements kotlin.jvm.functions.Function0 {
    public final ChatService chatService;
    public final JsonFunction onSuccess;
    public final int retryCount;
    public final String email;
    public final JsonCallback onError;

    public ForgotPasswordRequest(String email, ChatService chatService, JsonFunction onSuccess, int retryCount, JsonCallback onError) {
        super(0);
        this.email = email;
        this.chatService = chatService;
        this.onSuccess = onSuccess;
        this.retryCount = retryCount;
        this.onError = onError;
    }

    @Override
    public final Object invoke() {
        // The email is placed in the body as given, with no check here, next to a fixed
        // platform_id of 3.
        SocketManager.INSTANCE.sendRequest("api/v1/user/forgot_password", new JSONObject(MapsKt.mapOf(new kotlin.Pair[]{new kotlin.Pair<>("email", this.email), new kotlin.Pair<>("platform_id", Integer.valueOf(3))})), ChatService.successCallback(this.chatService, this.onSuccess, this.retryCount, true), ChatService.errorCallback(this.chatService, this.onError, this.retryCount, true), true);
        return Unit.INSTANCE;
    }
}
