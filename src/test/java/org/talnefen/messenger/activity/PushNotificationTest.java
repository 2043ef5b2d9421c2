package org.talnefen.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.chat.ChatView;
import org.talnefen.messenger.events.MyFirebaseMessagingService;
import org.talnefen.messenger.start.OtherUser;
import org.talnefen.messenger.start.StartTestBase;

/** A push for another user's message, received while the app is in the background, shows a notification that opens its ticket. */
public class PushNotificationTest extends StartTestBase {
    @Test
    public void aPushsNotificationOpensItsTicketThroughTheLauncher() throws Exception {
        signIn("fcmann@example.org", "secret-fcmann");
        long ticketId;
        JSONObject data;
        try (OtherUser bob = new OtherUser(server.port(), "fcmbob")) {
            JSONObject ticket = bob.call("api/v1/ticket/create", new JSONObject().put("group_id", 0).put("message_text", "pushed to ann")
                    .put("sync_string", "p1").put("users_id", new JSONArray().put(settings().getUserId())));
            ticketId = ticket.getLong("ticket_id");
            data = new JSONObject().put("ticket_id", ticketId).put("group_id", 0).put("group_ticket_id", ticket.getLong("group_ticket_id"))
                    .put("message_id", ticket.getLong("message_id")).put("user_id", bob.id).put("userName", "fcmbob");
        }

        // What FCM hands the app for the server's push (no screen open: the app is in the background).
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("fcm")
                .addData("payload", new JSONObject().put("type", 2).put("data", data).toString()).build());
        idle();

        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification shown = shadowOf(notifications).getNotification((int) ticketId);
        // Its texts from the string table, in the account's language (Dutch: its profile names no locale); the group isn't here: the generic title.
        assertEquals("Nieuw bericht", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Nieuw ticket #" + data.getLong("group_ticket_id") + " van fcmbob", shown.extras.getString(Notification.EXTRA_TEXT));
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        launch(tapped);
        ChatView chat = followTo(ChatView.class);

        waitUntil("the ticket's message", () -> showsText(chat.findViewById(R.id.recyclerMessages), "pushed to ann"));
    }
}
