/*
 * Sends a private-key request naming an action and, optionally, a device id, when invoked. The
 * body starts from a map holding only the action, made by MapFactory.mapOf. The device id is added
 * afterwards, but only if one is present. The result goes to SocketManager with success and error
 * callbacks that ChatService wraps for the request id.
 */
package app.api;

import app.network.socket.SocketManager;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;

import org.json.JSONException;
import org.json.JSONObject;

import support.maps.MapFactory;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class GetPrivateKeyCall extends Lambda implements Function0 {
    public final /* synthetic */ ChatService chatService;
    public final /* synthetic */ JsonFunction onSuccess;
    public final /* synthetic */ JsonCallback onError;
    /**
     * May be null, in which case device_id is left out of the body.
     */
    public final /* synthetic */ String deviceId;
    public final /* synthetic */ int requestId;
    /**
     * Sent as the value of action.
     */
    public final /* synthetic */ String step;

    public GetPrivateKeyCall(String step, String deviceId, ChatService chatService, JsonFunction onSuccess, int requestId, JsonCallback onError) {
        super(0);
        this.step = step;
        this.deviceId = deviceId;
        this.chatService = chatService;
        this.onSuccess = onSuccess;
        this.requestId = requestId;
        this.onError = onError;
    }

    @Override
    public final Object invoke() {
        try {
            String step = this.step;
            String deviceId = this.deviceId;
            // Building from a map declares no checked exception, so only the later put can raise
            // JSONException.
            JSONObject json = new JSONObject(MapFactory.mapOf(new Pair("action", step)));
            // Skipping a null device id leaves a body holding just the action.
            if (deviceId != null) {
                json.put("device_id", deviceId);
            }
            SocketManager.sendRequestWithDefaults(SocketManager.INSTANCE, "api/v1/user/private_key", json, ChatService.successCallback(chatService, onSuccess, requestId, true), ChatService.errorCallback(chatService, onError, requestId, true), false, 16);
            return Unit.INSTANCE;
        } catch (JSONException exception) {
            // The JSONException from put is rethrown unchanged.
            throw throwUnchecked(exception);
        }
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
