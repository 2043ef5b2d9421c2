/*
 * Turns announcement JSON into one of three concrete message types, chosen by its action field.
 * parseMessage reads the JSON text held in a database Message and delegates to parse. The actions
 * add_user, ticket_complete, del_user and exit_user carry a user_id, and alarmStart and alarmEnd
 * carry an alarm date. Any other action becomes a plain action message. Each subclass keeps its
 * own copy of the action and returns it from getAction.
 */
package app.announcement;

import java.util.List;
import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.talnefen.messenger.database.database.Message;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AnnouncementMessage {
    public static final AnnouncementMessage Companion = null;
    public static final List<String> endActions = CollectionsKt.listOf(new String[]{"del_user", "exit_user", "alarmEnd"});
    public static final List<String> startActions = CollectionsKt.listOf(new String[]{"add_user", "ticket_complete", "alarmStart"});
    public final String action;

    public AnnouncementMessage(String action, DefaultConstructorMarker marker) {
        this.action = action;
    }

    public static final AnnouncementMessage parseMessage(Message message) {
        Intrinsics.checkNotNullParameter(message, "mes");
        AnnouncementMessage announcementMessage = null;
        try {
            // Any failure is swallowed, so the caller gets null instead of an exception; examples
            // are text that is not JSON, a missing action, or a missing user_id.
            announcementMessage = parse(new JSONObject(message.getMessage()));
        } catch (Throwable unused) {
        }
        return announcementMessage;
    }

    public static final AnnouncementMessage parse(JSONObject json) throws JSONException {
        Intrinsics.checkNotNullParameter(json, "json");
        String action = json.getString("action");
        if (action != null) {
            switch (action) {
                case "add_user":
                case "ticket_complete":
                case "del_user":
                case "exit_user":
                    return new AnnouncementUserActionMessage(action, json.getLong("user_id"));
                case "alarmStart":
                case "alarmEnd":
                    // A missing alarm_date does not fail and defaults to 0, unlike user_id above,
                    // whose absence makes getLong throw.
                    return new AnnouncementAlarmMessage(action, json.optLong("alarm_date", 0L));
                default:
                    break;
            }
        }
        return new AnnouncementActionMessage(action);
    }

    public abstract String getAction();
}
