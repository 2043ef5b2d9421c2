package org.talnefen.messenger.activity.navigation;

import static org.junit.Assert.assertNotNull;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RuntimeEnvironment;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.chat.ChatView;
import org.talnefen.messenger.activity.secure.SecureView;
import org.talnefen.messenger.app.App;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.start.OtherUser;
import org.talnefen.messenger.start.StartTestBase;

import app.di.ActivityLifecycleTracker;

/** Job 32: what the start synced is stored locally, and a later start without the server shows it from there. */
public class OfflineStartTest extends StartTestBase {
    @Test
    public void aStartWithoutTheServerShowsTheStoredTicketAndMessage() throws Exception {
        signIn("offann@example.org", "secret-offann");
        long ticketId;
        try (OtherUser bob = new OtherUser(server.port(), "offbob")) {
            ticketId = bob.call("api/v1/ticket/create", new JSONObject().put("group_id", 0).put("message_text", "kept for later")
                    .put("sync_string", "kept for later").put("users_id", new JSONArray().put(settings().getUserId()))).getLong("ticket_id");
            assertNotNull(mainScreen());
            DatabaseService database = KoinJavaComponent.get(DatabaseService.class);
            waitUntil("the ticket stored", () -> database.findMessagesByTicketId(ticketId).stream().anyMatch(m -> "kept for later".equals(m.getMessage())));
        }

        // The server goes away (for good: this class runs in its own JVM); the app's process ends (its main-thread loop and
        // lifecycle tracker with it) and a new one starts on the same Application.
        server.stop();
        App app = (App) RuntimeEnvironment.getApplication();
        app.mainHandler.removeCallbacksAndMessages(null);
        app.unregisterActivityLifecycleCallbacks(ActivityLifecycleTracker.instance);
        endProcess();
        app.onCreate();

        launch(null);
        SecureView lock = followTo(SecureView.class);
        for (char digit : "1234".toCharArray()) {
            lock.findViewById(lock.getResources().getIdentifier("secure_key_" + digit, "id", lock.getPackageName())).performClick();
        }
        waitUntil("unlocked", lock::isFinishing);
        NavigationView main = followTo(NavigationView.class);
        RecyclerView list = main.findViewById(R.id.rv_tickets);
        waitUntil("the stored ticket listed", () -> row(list, "kept for later") != null);
        row(list, "kept for later").findViewById(R.id.contentLayout).performClick();
        idle();
        ChatView chat = followTo(ChatView.class);
        assertNotNull(chat);
        waitUntil("the stored message shown", () -> showsText(chat.findViewById(R.id.recyclerMessages), "kept for later"));
    }
}
