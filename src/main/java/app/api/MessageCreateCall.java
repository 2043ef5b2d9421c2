/*
 * Deferred request that posts a message to a ticket. invoke starts from a parsed body with
 * ticket_id and sync_string, adds message_text, mentions and attachments only when each input is
 * present, and sends the result to api/v1/message/create. Any JSONException along the way leaves
 * invoke unchecked through sneakyThrow.
 */
package app.api;

import app.network.socket.SocketManager;
import kotlin.collections.ArraysKt;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import org.json.JSONException;
import org.json.JSONObject;

import app.di.KoinHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MessageCreateCall extends Lambda<Unit> implements Function0<Unit> {
    public final long[] $attachmentsId;
    public final JsonFunction $function;
    public final JsonCallback $onErrorRunnable;
    public final long[] $repostIds;
    public final String $syncString;
    public final String $text;
    public final long $ticketId;
    public final int $type;
    public final ChatService this$0;

    public MessageCreateCall(long ticketId, String text, long[] repostIds, long[] attachmentsId, String syncString, ChatService chatService, JsonFunction jsonFunction, int type, JsonCallback jsonCallback) {
        super(0);
        this.$ticketId = ticketId;
        this.$text = text;
        this.$repostIds = repostIds;
        this.$attachmentsId = attachmentsId;
        this.$syncString = syncString;
        this.this$0 = chatService;
        this.$function = jsonFunction;
        this.$type = type;
        this.$onErrorRunnable = jsonCallback;
    }

    @Override
    public Unit invoke() {
        SocketManager socketManager = SocketManager.INSTANCE;
        long ticketId = this.$ticketId;
        String text = this.$text;
        long[] repostIds = this.$repostIds;
        long[] attachmentsId = this.$attachmentsId;
        String syncString = this.$syncString;
        try {
            // JSONObject.quote escapes the sync string and wraps it in quotes, so a value holding
            // a quote or backslash still parses; ticket 3 with "s1" gives {"ticket_id": 3,
            // "sync_string":"s1"}.
            JSONObject json = new JSONObject("{\"ticket_id\": " + ticketId + ", \"sync_string\":" + JSONObject.quote(syncString) + "}");
            // A null text omits message_text, while an empty string is still sent.
            if (text != null) {
                json.put("message_text", text);
            }
            // Repost ids are sent under the mentions key, converted to a List first so the list
            // overload of KoinHolder.toJsonArray is used; a null or empty array omits the key.
            if (!(repostIds == null || repostIds.length == 0)) {
                json.put("mentions", KoinHolder.toJsonArray(ArraysKt.toList(repostIds)));
            }
            if (!(attachmentsId == null || attachmentsId.length == 0)) {
                // Attachments go under the attachments key here, whereas DraftSetCall uses
                // attachment_ids.
                json.put("attachments", KoinHolder.toJsonArray(attachmentsId));
            }
            // Mask 16: the trailing flag takes its default value.
            SocketManager.sendRequestWithDefaults(socketManager, "api/v1/message/create", json, ChatService.successCallback(this.this$0, this.$function, this.$type, true), ChatService.errorCallback(this.this$0, this.$onErrorRunnable, this.$type, true), false, 16);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
        return Unit.INSTANCE;
    }

    // Lets a checked exception pass through invoke(), which declares none.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
