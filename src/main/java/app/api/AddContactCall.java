/*
 * Sends a request asking the server to add one user as a contact, but only when invoke is called.
 * The constructor captures the user id, both callbacks and the request id. invoke turns the id
 * into a JSON body and hands it to SocketManager. It also passes success and error callbacks that
 * ChatService wraps with the request id. The server's answer reaches onSuccess or onError only
 * through those wrapped callbacks, never through invoke's return value.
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

public final class AddContactCall extends Lambda implements Function0 {
    public final /* synthetic */ ChatService chatService;
    public final /* synthetic */ JsonFunction onSuccess;
    public final /* synthetic */ JsonCallback onError;
    public final /* synthetic */ long userId;
    public final /* synthetic */ int requestId;

    public AddContactCall(long userId, ChatService chatService, JsonFunction onSuccess, int requestId, JsonCallback onError) {
        // Arity 0 matches Function0, whose invoke takes no arguments.
        super(0);
        this.userId = userId;
        this.chatService = chatService;
        this.onSuccess = onSuccess;
        this.requestId = requestId;
        this.onError = onError;
    }

    @Override
    public final Object invoke() {
        try {
            // The id is concatenated as a bare number, so user 42 yields {"add_user_id":42}; both
            // wrappers receive the same requestId and true.
            SocketManager.sendRequestWithDefaults(SocketManager.INSTANCE, "api/v1/user/add_contact", new JSONObject("{\"add_user_id\":" + this.userId + "}"), ChatService.successCallback(chatService, onSuccess, requestId, true), ChatService.errorCallback(chatService, onError, requestId, true), false, 16);
            return Unit.INSTANCE;
        } catch (JSONException exception) {
            // JSONException is checked, but invoke declares no throws clause, so it is rethrown
            // through throwUnchecked and propagates unchanged.
            throw throwUnchecked(exception);
        }
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable throwable) throws T {
        // The cast to T is erased at run time, so the original exception object is thrown as is;
        // callers infer T as RuntimeException and need no throws clause.
        throw (T) throwable;
    }
}
