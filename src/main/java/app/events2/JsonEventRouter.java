/*
 * Turns a raw "info" JSON response into an app event: the integer "type" field picks an EventType,
 * and the nested "data" object is handed to EventReceiver.dispatchEvent, which runs
 * PushEventHandler. Type 9 is the exception and goes to KeyTransferChecker instead. The shared
 * INSTANCE is what EventReceiver registers on ChainSession, so every "info" response passes
 * through invoke.
 */
package app.events2;

import org.talnefen.messenger.app.App;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.types.EventType;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Extends Lambda and implements Function1 so it can be passed where a Kotlin one-argument callback
 * is expected; it keeps no state.
 */
public final class JsonEventRouter extends Lambda implements Function1 {
    public static final JsonEventRouter INSTANCE = new JsonEventRouter();

    /**
     * The 1 passed to Lambda is the function's arity, matching the single JSONObject argument of
     * invoke.
     */
    public JsonEventRouter() {
        super(1);
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        // The argument must be a JSONObject; anything else fails here with ClassCastException, and
        // null fails on the next line with Kotlin's null-parameter check, both before the try
        // block.
        JSONObject jSONObject = (JSONObject) obj;
        Intrinsics.checkNotNullParameter(jSONObject, "jsonObject");
        try {
            // getInt throws JSONException when "type" is missing or not a number; that is caught
            // below, so the whole message is dropped. Values with no case, such as 0 or 15, fall
            // out of the switch and are ignored without a log.
            switch (jSONObject.getInt("type")) {
                // Type -1 is the only negative code and maps to TICKET_DELETED; every other
                // dispatched type has a positive code.
                case -1:
                    EventReceiver eventReceiver = EventReceiver.INSTANCE;
                    EventType eventType = EventType.TICKET_DELETED;
                    // Every dispatched case requires a "data" object; if it is missing or not an
                    // object, getJSONObject throws JSONException and nothing is dispatched for
                    // this message.
                    JSONObject jSONObject2 = jSONObject.getJSONObject("data");
                    Intrinsics.checkNotNullExpressionValue(jSONObject2, "jsonObject.getJSONObject(\"data\")");
                    // dispatchEvent catches its own exceptions, so a failure inside
                    // PushEventHandler never reaches this method's catch block.
                    EventReceiver.dispatchEvent(eventReceiver, eventType, jSONObject2);
                    break;
                case 1:
                    EventReceiver eventReceiver2 = EventReceiver.INSTANCE;
                    EventType eventType2 = EventType.NEW_MESSAGE;
                    JSONObject jSONObject3 = jSONObject.getJSONObject("data");
                    Intrinsics.checkNotNullExpressionValue(jSONObject3, "jsonObject.getJSONObject(\"data\")");
                    EventReceiver.dispatchEvent(eventReceiver2, eventType2, jSONObject3);
                    break;
                case 2:
                    EventReceiver eventReceiver22 = EventReceiver.INSTANCE;
                    EventType eventType22 = EventType.NEW_TICKET;
                    JSONObject jSONObject32 = jSONObject.getJSONObject("data");
                    Intrinsics.checkNotNullExpressionValue(jSONObject32, "jsonObject.getJSONObject(\"data\")");
                    EventReceiver.dispatchEvent(eventReceiver22, eventType22, jSONObject32);
                    break;
                case 3:
                    EventReceiver eventReceiver3 = EventReceiver.INSTANCE;
                    EventType eventType3 = EventType.TICKET_COMPLETE;
                    JSONObject jSONObject4 = jSONObject.getJSONObject("data");
                    Intrinsics.checkNotNullExpressionValue(jSONObject4, "jsonObject.getJSONObject(\"data\")");
                    EventReceiver.dispatchEvent(eventReceiver3, eventType3, jSONObject4);
                    break;
                case 4:
                    EventReceiver eventReceiver4 = EventReceiver.INSTANCE;
                    EventType eventType4 = EventType.TICKET_FAILED;
                    JSONObject jSONObject5 = jSONObject.getJSONObject("data");
                    Intrinsics.checkNotNullExpressionValue(jSONObject5, "jsonObject.getJSONObject(\"data\")");
                    EventReceiver.dispatchEvent(eventReceiver4, eventType4, jSONObject5);
                    break;
                case 5:
                    EventReceiver eventReceiver5 = EventReceiver.INSTANCE;
                    EventType eventType5 = EventType.USER_ONLINE;
                    JSONObject jSONObject6 = jSONObject.getJSONObject("data");
                    Intrinsics.checkNotNullExpressionValue(jSONObject6, "jsonObject.getJSONObject(\"data\")");
                    EventReceiver.dispatchEvent(eventReceiver5, eventType5, jSONObject6);
                    break;
                case 6:
                    EventReceiver eventReceiver6 = EventReceiver.INSTANCE;
                    EventType eventType6 = EventType.USER_OFFLINE;
                    JSONObject jSONObject7 = jSONObject.getJSONObject("data");
                    Intrinsics.checkNotNullExpressionValue(jSONObject7, "jsonObject.getJSONObject(\"data\")");
                    EventReceiver.dispatchEvent(eventReceiver6, eventType6, jSONObject7);
                    break;
                case 7:
                    EventReceiver eventReceiver7 = EventReceiver.INSTANCE;
                    EventType eventType7 = EventType.DRAFT_CHANGES;
                    JSONObject jSONObject8 = jSONObject.getJSONObject("data");
                    Intrinsics.checkNotNullExpressionValue(jSONObject8, "jsonObject.getJSONObject(\"data\")");
                    EventReceiver.dispatchEvent(eventReceiver7, eventType7, jSONObject8);
                    break;
                case 8:
                    EventReceiver eventReceiver8 = EventReceiver.INSTANCE;
                    EventType eventType8 = EventType.TICKET_DELAYED;
                    JSONObject jSONObject9 = jSONObject.getJSONObject("data");
                    Intrinsics.checkNotNullExpressionValue(jSONObject9, "jsonObject.getJSONObject(\"data\")");
                    EventReceiver.dispatchEvent(eventReceiver8, eventType8, jSONObject9);
                    break;
                case 9:
                    // While App.readQrScreenOpen is true the event is skipped entirely; the "data"
                    // object is not even read, so a malformed payload then raises no error.
                    if (!App.readQrScreenOpen) {
                        KeyTransferChecker keyTransferChecker = KeyTransferChecker.INSTANCE;
                        JSONObject jSONObject10 = jSONObject.getJSONObject("data");
                        Intrinsics.checkNotNullExpressionValue(jSONObject10, "jsonObject.getJSONObject(\"data\")");
                        // Unlike the other types this bypasses EventReceiver and PushEventHandler,
                        // so the authorization check in handleEvent is not on this path.
                        keyTransferChecker.checkEvent(jSONObject10);
                        break;
                    }
                    break;
                case 10:
                    // Types 10 to 14 follow the same pattern; each handler receives only the
                    // nested "data" object, never the outer message with its "type".
                    EventReceiver eventReceiver9 = EventReceiver.INSTANCE;
                    EventType eventType9 = EventType.USER_DELETED_FROM_GROUP;
                    JSONObject jSONObject11 = jSONObject.getJSONObject("data");
                    Intrinsics.checkNotNullExpressionValue(jSONObject11, "jsonObject.getJSONObject(\"data\")");
                    EventReceiver.dispatchEvent(eventReceiver9, eventType9, jSONObject11);
                    break;
                case 11:
                    EventReceiver eventReceiver10 = EventReceiver.INSTANCE;
                    EventType eventType10 = EventType.RELOAD_GROUPS;
                    JSONObject jSONObject12 = jSONObject.getJSONObject("data");
                    Intrinsics.checkNotNullExpressionValue(jSONObject12, "jsonObject.getJSONObject(\"data\")");
                    EventReceiver.dispatchEvent(eventReceiver10, eventType10, jSONObject12);
                    break;
                case 12:
                    EventReceiver eventReceiver11 = EventReceiver.INSTANCE;
                    EventType eventType11 = EventType.MY_PROFILE_CHANGED;
                    JSONObject jSONObject13 = jSONObject.getJSONObject("data");
                    Intrinsics.checkNotNullExpressionValue(jSONObject13, "jsonObject.getJSONObject(\"data\")");
                    EventReceiver.dispatchEvent(eventReceiver11, eventType11, jSONObject13);
                    break;
                case 13:
                    EventReceiver eventReceiver12 = EventReceiver.INSTANCE;
                    EventType eventType12 = EventType.TICKET_DEADLINE_SET;
                    JSONObject jSONObject14 = jSONObject.getJSONObject("data");
                    Intrinsics.checkNotNullExpressionValue(jSONObject14, "jsonObject.getJSONObject(\"data\")");
                    EventReceiver.dispatchEvent(eventReceiver12, eventType12, jSONObject14);
                    break;
                case 14:
                    EventReceiver eventReceiver13 = EventReceiver.INSTANCE;
                    EventType eventType13 = EventType.TICKET_DEADLINE_DONE;
                    JSONObject jSONObject15 = jSONObject.getJSONObject("data");
                    Intrinsics.checkNotNullExpressionValue(jSONObject15, "jsonObject.getJSONObject(\"data\")");
                    EventReceiver.dispatchEvent(eventReceiver13, eventType13, jSONObject15);
                    break;
            }
        } catch (JSONException e) {
            // Only JSON read errors land here; they are printed and the message is dropped, with
            // no retry.
            e.printStackTrace();
        }
        // Always returns Unit, the Kotlin void value, whether or not an event was dispatched, so
        // the caller cannot tell success from a dropped message.
        return Unit.INSTANCE;
    }
}
