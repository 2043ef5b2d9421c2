/*
 * Zero-argument callback that asks the server to delete a draft, which is identified by both a
 * ticket id and a group id. It sends the request through the shared SocketManager. Replies go to
 * ChatService's success and error wrappers, which are built from the stored callbacks and
 * retryCount.
 */
package app.api;

import org.json.JSONObject;
import kotlin.collections.MapsKt;

import app.network.socket.SocketManager;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class DeleteDraftRequest extends Lambda implements kotlin.jvm.functions.Function0 {
    public final ChatService chatService;
    public final JsonFunction onSuccess;
    public final long groupId;
    public final int retryCount;
    public final JsonCallback onError;
    public final long ticketId;

    public DeleteDraftRequest(long groupId, long ticketId, ChatService chatService, JsonFunction onSuccess, int retryCount, JsonCallback onError) {
        super(0);
        this.groupId = groupId;
        this.ticketId = ticketId;
        this.chatService = chatService;
        this.onSuccess = onSuccess;
        this.retryCount = retryCount;
        this.onError = onError;
    }

    @Override
    public final Object invoke() {
        // The body comes from a two-entry map rather than from parsed text, so no JSON parse step
        // can fail here. A ticketId of 9 and a groupId of 4 yield the keys ticket_id 9 and
        // group_id 4.
        SocketManager.sendRequestWithDefaults(SocketManager.INSTANCE, "api/v1/draft/del", new JSONObject(MapsKt.mapOf(new kotlin.Pair[]{new kotlin.Pair<>("ticket_id", Long.valueOf(this.ticketId)), new kotlin.Pair<>("group_id", Long.valueOf(this.groupId))})), ChatService.successCallback(this.chatService, this.onSuccess, this.retryCount, true), ChatService.errorCallback(this.chatService, this.onError, this.retryCount, true), false, 16);
        return Unit.INSTANCE;
    }
}
