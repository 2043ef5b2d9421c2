package app.api;

import org.json.JSONObject;

import app.network.socket.SocketManager;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import w.i;
import w.p.c.k;

/**
 * Deletes a draft keyed by both ticketId and groupId. The constructor takes groupId first, so
 * swapping the two longs still compiles but names a different draft.
 */
public final class DeleteDraftRequest extends k implements w.p.b.a {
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
        // Both ids are sent as Long values. Nothing here catches exceptions, so failures from
        // building or sending reach the caller directly.
        SocketManager.sendRequest$default(SocketManager.INSTANCE, "api/v1/draft/del", new JSONObject(w.k.f.t(new w.d[]{new w.d<>("ticket_id", Long.valueOf(this.ticketId)), new w.d<>("group_id", Long.valueOf(this.groupId))})), ChatService.successCallback(this.chatService, this.onSuccess, this.retryCount, true), ChatService.errorCallback(this.chatService, this.onError, this.retryCount, true), false, 16);
        return i.a;
    }
}
