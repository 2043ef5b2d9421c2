package app.api;

import org.json.JSONObject;

import app.network.socket.SocketManager;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import w.i;
import w.p.c.k;

/**
 * Starts password recovery for email through api/v1/user/forgot_password, sending platform_id 3 in
 * the same body.
 */
public final class ForgotPasswordRequest extends k implements w.p.b.a {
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
        // Unlike the other requests, this calls sendRequest directly and passes true where the
        // others pass false. No catch wraps the call.
        SocketManager.INSTANCE.sendRequest("api/v1/user/forgot_password", new JSONObject(w.k.f.t(new w.d[]{new w.d<>("email", this.email), new w.d<>("platform_id", Integer.valueOf(3))})), ChatService.successCallback(this.chatService, this.onSuccess, this.retryCount, true), ChatService.errorCallback(this.chatService, this.onError, this.retryCount, true), true);
        return i.a;
    }
}
