/*
 * Zero-argument callback that uploads an already-encrypted key string. It sends the request
 * through the shared SocketManager, and replies go to ChatService's success and error wrappers,
 * which are built from the stored callbacks and retryCount.
 */
package app.api;

import org.json.JSONObject;
import kotlin.collections.MapsKt;

import app.network.socket.SocketManager;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class TransferKeyRequest extends Lambda implements kotlin.jvm.functions.Function0 {
    public final ChatService chatService;
    public final JsonFunction onSuccess;
    public final String encryptedText;
    public final int retryCount;
    public final JsonCallback onError;

    public TransferKeyRequest(String encryptedText, ChatService chatService, JsonFunction onSuccess, int retryCount, JsonCallback onError) {
        super(0);
        this.encryptedText = encryptedText;
        this.chatService = chatService;
        this.onSuccess = onSuccess;
        this.retryCount = retryCount;
        this.onError = onError;
    }

    @Override
    public final Object invoke() {
        // The body is a single-entry map holding encrypted_key. The text is sent as given, with no
        // further encoding or checking here. Because no text is parsed, there is no try block.
        SocketManager.sendRequestWithDefaults(SocketManager.INSTANCE, "api/v1/user/transfer_key", new JSONObject(MapsKt.mapOf(new kotlin.Pair<>("encrypted_key", this.encryptedText))), ChatService.successCallback(this.chatService, this.onSuccess, this.retryCount, true), ChatService.errorCallback(this.chatService, this.onError, this.retryCount, true), false, 16);
        return Unit.INSTANCE;
    }
}
