/*
 * Receives Firebase push messages, logs them, and turns allowed ones into app events. For each
 * message it reads two flags from Koin: the secure state from ChainSession and the lock state from
 * AppSettings. If the gate passes, it parses the payload's numeric type and hands the payload's
 * "data" object to the instance's JsonDispatcher under the matching EventType. fetchToken, a
 * static method, asks Firebase for the current token and passes it to the shared static
 * TokenSender through a TokenForwarder.
 */
package org.talnefen.messenger.events;

import android.util.Log;
import org.koin.java.KoinJavaComponent;

import app.chain.api.ChainSession;
import app.core.types.EventType;
import app.push.token.JsonDispatcher;
import app.push.token.TokenForwarder;
import app.push.token.TokenSender;
import app.settings2.AppSettings;

import app.di.KoinHolder;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import kotlin.jvm.internal.Reflection;

import org.talnefen.messenger.activity.secure.SecureView;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Static, so every service instance and the static fetchToken share one sender.
     */
    public static final TokenSender tokenSender = new TokenSender();
    /**
     * Per-instance dispatcher, used for dispatching and also passed to
     * KoinHolder.getContextProvider to find the current context.
     */
    public final JsonDispatcher eventDispatcher = new JsonDispatcher();

    @Override
    public void onNewToken(String s) {
        // The refreshed token is only logged here; it reaches tokenSender only through fetchToken.
        Log.d("firebaseToken", "Refreshing token: " + s);
    }

    @Override
    public void onSendError(String s, Exception e) {
        try
        {
            Log.i("firebaseToken", "error:" + s + " : " + e);

        }
        catch (Exception v)
        {
            v.printStackTrace();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The log line is in its own try, so a failure while building it cannot stop the event
        // handling below.
        try
        {
            Log.i("firebaseToken", "IN INTENT " + "message:" + remoteMessage.getData() + " at " + remoteMessage.getSentTime() + " or " + System.currentTimeMillis());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Both flags are read fresh for every message. When the session is not secured but the app
        // is locked, the gate fails and the message is dropped with no dispatch.
        boolean secured = ((ChainSession) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainSession.class), null, null)).isSecured();
        boolean locked = ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).isLocked();
        Log.i("firebaseToken", "check before pass event: " + secured + "; " + locked);
        try
        {
            // Events pass when nothing is locked, or when secured and the secure screen is in front
            if ((!secured && !locked) || (secured && KoinHolder.getContextProvider(eventDispatcher).getContext() instanceof SecureView)) {
                // The data map becomes a JSON object. The "payload" entry is read as text and
                // parsed again, so a missing or malformed payload throws JSONException, which the
                // catch below handles.
                JSONObject message = new JSONObject(remoteMessage.getData());
                JSONObject payload = new JSONObject(message.get("payload").toString());
                // Only the listed type codes are dispatched. Any other code, for example 5,
                // matches no case and sends nothing. A listed type with no "data" object throws
                // JSONException.
                switch (payload.getInt("type")) {
                    case 1:
                        eventDispatcher.dispatch(EventType.NEW_MESSAGE, payload.getJSONObject("data"));
                        break;
                    case 2:
                        eventDispatcher.dispatch(EventType.NEW_TICKET, payload.getJSONObject("data"));
                        break;
                    case 3:
                        eventDispatcher.dispatch(EventType.TICKET_COMPLETE, payload.getJSONObject("data"));
                        break;
                    case 4:
                        eventDispatcher.dispatch(EventType.TICKET_FAILED, payload.getJSONObject("data"));
                        break;
                    case 9:
                        eventDispatcher.dispatch(EventType.PRIVATE_KEY_REQUEST, payload.getJSONObject("data"));
                        break;
                    case 13:
                        eventDispatcher.dispatch(EventType.TICKET_DEADLINE_SET, payload.getJSONObject("data"));
                        break;
                    case 14:
                        eventDispatcher.dispatch(EventType.TICKET_DEADLINE_DONE, payload.getJSONObject("data"));
                        break;
                }
            }
        }
        catch (JSONException e)
        {
            // Only JSONException is caught here. The raw data is logged again so the bad message
            // can be seen.
            Log.i("firebaseToken", "IN INTENT message:" + remoteMessage.getData());
            e.printStackTrace();
        }

        Log.d("firebaseToken", "From: " + remoteMessage.getData());
    }

    /**
     * Получить firebase-токен
     */
    public static void fetchToken() {
        // getToken returns a Task that completes asynchronously. The listener receives the token
        // string only on success.
        com.google.android.gms.tasks.Task<String> tokenTask = FirebaseMessaging.getInstance().getToken();
        tokenTask.addOnSuccessListener(new TokenForwarder(tokenSender));
    }


}
