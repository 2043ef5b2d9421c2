/*
 * Deferred request that saves a draft for a ticket in a group. invoke builds a body with group_id,
 * ticket_id and data, adds user_ids and attachment_ids only when those arrays hold ids, then sends
 * it to api/v1/draft/set via SocketManager. A JSONException from the optional puts is rethrown
 * unchecked through sneakyThrow, so it leaves invoke without a throws clause.
 */
package app.api;

import app.network.socket.SocketManager;
import kotlin.collections.MapsKt;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import org.json.JSONException;
import org.json.JSONObject;

import app.di.KoinHolder;

import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DraftSetCall extends Lambda<Unit> implements Function0<Unit> {
    public final long[] $attachmentsId;

    public final String $data;
    public final JsonFunction $function;
    public final JsonCallback $onErrorRunnable;

    public final long[] $userIds;
    public final int $type;
    public final long $groupId;
    public final long $ticketId;
    public final ChatService this$0;

    public DraftSetCall(long groupId, long ticketId, String data, long[] userIds, long[] attachmentsId, ChatService chatService, JsonFunction jsonFunction, int type, JsonCallback jsonCallback) {
        super(0);
        this.$groupId = groupId;
        this.$ticketId = ticketId;
        this.$data = data;
        this.$userIds = userIds;
        this.$attachmentsId = attachmentsId;
        this.this$0 = chatService;
        this.$function = jsonFunction;
        this.$type = type;
        this.$onErrorRunnable = jsonCallback;
    }

    @Override
    public Unit invoke() {
        SocketManager socketManager = SocketManager.INSTANCE;
        long groupId = this.$groupId;
        long ticketId = this.$ticketId;
        String data = this.$data;
        long[] userIds = this.$userIds;
        long[] attachmentsId = this.$attachmentsId;
        try {
            Map params = MapsKt.mapOf(new Pair<>("group_id", Long.valueOf(groupId)), new Pair<>("ticket_id", Long.valueOf(ticketId)), new Pair<>("data", data));
            JSONObject json = new JSONObject(params);
            // userIds must be non-null because its length is read directly; an empty array leaves
            // user_ids out of the body.
            if (!(userIds.length == 0)) {
                json.put("user_ids", KoinHolder.toJsonArray(userIds));
            }
            // Unlike userIds, a null attachments array is accepted and, like an empty one, omits
            // attachment_ids; e.g. {7, 8} adds attachment_ids built by KoinHolder.toJsonArray.
            if (!(attachmentsId == null || attachmentsId.length == 0)) {
                json.put("attachment_ids", KoinHolder.toJsonArray(attachmentsId));
            }
            // Mask 16: the trailing flag takes its default value.
            SocketManager.sendRequestWithDefaults(socketManager, "api/v1/draft/set", json, ChatService.successCallback(this.this$0, this.$function, this.$type, true), ChatService.errorCallback(this.this$0, this.$onErrorRunnable, this.$type, true), false, 16);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
        return Unit.INSTANCE;
    }

    // Lets a checked exception pass through invoke(), which declares none.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so the original exception object is thrown unchanged;
        // the RuntimeException return type only lets callers write throw sneakyThrow(e), which the
        // compiler treats as ending the branch.
        throw (T) thrown;
    }
}
