/*
 * Deferred request that creates a ticket. invoke always sends group_id, users_id, message_text and
 * sync_string, adds keys, attachments, mentions and alarm_date only when each input is set, and
 * posts the body to api/v1/ticket/create through SocketManager with ChatService callbacks built
 * from the captured function, error callback and type. A JSONException from any put is rethrown
 * unchecked via sneakyThrow.
 */
package app.api;

import app.network.socket.SocketManager;
import kotlin.collections.ArraysKt;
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

public final class TicketCreateCall extends Lambda<Unit> implements Function0<Unit> {
    public final long[] $attachmentsId;

    public final long[] $repostIds;
    public final JsonFunction $function;
    public final JsonCallback $onErrorRunnable;
    public final long $postponeDate;

    public final long[] $usersId;
    /**
     * Long-keyed string map, sent as keys through KoinHolder.toKeysJson whenever it is non-null.
     */
    public final Map<Long, String> $sharedKey;
    public final String $syncString;
    public final String $text;
    public final long $ticketId;
    public final int $type;
    public final ChatService this$0;

    /**
     * The constructor only stores its twelve arguments; the three long[] arrays and the Map are
     * kept by reference, so changes made to them before invoke runs appear in the request.
     */
    public TicketCreateCall(long ticketId, String text, long[] usersId, long[] repostIds, Map<Long, String> sharedKey, long[] attachmentsId, String syncString, long postponeDate, ChatService chatService, JsonFunction jsonFunction, int type, JsonCallback jsonCallback) {
        super(0);
        this.$ticketId = ticketId;
        this.$text = text;
        this.$usersId = usersId;
        this.$repostIds = repostIds;
        this.$sharedKey = sharedKey;
        this.$attachmentsId = attachmentsId;
        this.$syncString = syncString;
        this.$postponeDate = postponeDate;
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
        long[] usersId = this.$usersId;
        long[] repostIds = this.$repostIds;
        Map<Long, String> sharedKey = this.$sharedKey;
        long[] attachmentsId = this.$attachmentsId;
        String syncString = this.$syncString;
        long postponeDate = this.$postponeDate;
        try {
            // The captured ticketId goes out under the group_id key. usersId is converted with no
            // null or length check, unlike the optional arrays below, so users_id is present in
            // every request.
            Map params = MapsKt.mapOf(new Pair<>("group_id", Long.valueOf(ticketId)), new Pair<>("users_id", KoinHolder.toJsonArray(usersId)), new Pair<>("message_text", text), new Pair<>("sync_string", syncString));
            JSONObject json = new JSONObject(params);
            // A null map leaves "keys" out. An empty map still reaches KoinHolder.toKeysJson.
            if (sharedKey != null) {
                json.put("keys", KoinHolder.toKeysJson(sharedKey));
            }
            // Attachments and mentions each need a non-null, non-empty array; e.g. repostIds {2}
            // adds mentions while a null attachmentsId leaves attachments out.
            if (!(attachmentsId == null || attachmentsId.length == 0)) {
                json.put("attachments", KoinHolder.toJsonArray(attachmentsId));
            }
            if (!(repostIds == null || repostIds.length == 0)) {
                json.put("mentions", KoinHolder.toJsonArray(ArraysKt.toList(repostIds)));
            }
            // A postpone date of 0 omits alarm_date, so 0 can never be sent as a real date; any
            // other value goes out as a number.
            if (postponeDate != 0) {
                json.put("alarm_date", postponeDate);
            }
            // Mask 16: the trailing flag takes its default value.
            SocketManager.sendRequestWithDefaults(socketManager, "api/v1/ticket/create", json, ChatService.successCallback(this.this$0, this.$function, this.$type, true), ChatService.errorCallback(this.this$0, this.$onErrorRunnable, this.$type, true), false, 16);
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
