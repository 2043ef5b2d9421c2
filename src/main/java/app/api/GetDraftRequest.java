package app.api;

import org.json.JSONObject;

import app.network.socket.SocketManager;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

/**
 * Zero-argument callback that fetches drafts, optionally limited to one group. It builds the
 * request body field by field and sends it through the shared SocketManager. Replies go to the
 * ChatService success and error wrappers, which are built from the stored callbacks and
 * retryCount.
 */
public final class GetDraftRequest extends Lambda implements kotlin.jvm.functions.Function0 {
    public final ChatService chatService;
    public final JsonFunction onSuccess;
    public final int retryCount;
    /**
     * The type is a boxed Long so that null can mean "no group filter".
     */
    public final Long groupId;
    public final JsonCallback onError;

    public GetDraftRequest(Long groupId, ChatService chatService, JsonFunction onSuccess, int retryCount, JsonCallback onError) {
        super(0);
        this.groupId = groupId;
        this.chatService = chatService;
        this.onSuccess = onSuccess;
        this.retryCount = retryCount;
        this.onError = onError;
    }

    @Override
    public final Object invoke() {
        try {
            JSONObject requestBody = new JSONObject();
            Long id = this.groupId;
            // When groupId is null the key is left out entirely, so the body sent is the empty
            // object {}; when it is 6, the body is {"group_id":6}.
            if (id != null) {
                requestBody.put("group_id", id.longValue());
            }
            SocketManager.sendRequestWithDefaults(SocketManager.INSTANCE, "api/v1/draft/get", requestBody, ChatService.successCallback(this.chatService, this.onSuccess, this.retryCount, true), ChatService.errorCallback(this.chatService, this.onError, this.retryCount, true), false, 16);
            return Unit.INSTANCE;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
