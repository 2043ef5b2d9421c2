package org.talnefen.messenger.activity.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.chat.ChatView;
import org.talnefen.messenger.activity.reenterpassword.ReenterPassView;
import org.talnefen.messenger.app.App;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.start.OtherUser;
import org.talnefen.messenger.start.StartTestBase;

import app.chain.api.ChainSession;
import app.message.data.MessageStore;
import app.network.socket.SocketManager;
import app.socket.SocketHolder;
import connection.ConnectionState;
import b.app.main.events.placeholder.TokenRefreshStartedEvent;
import com.neovisionaries.ws.client.WebSocket;

/** The signed-in start's session, sync and local store against the stand-in server, while another account works there. */
public class MainScreenServerTest extends StartTestBase {
    private final List<Object> refreshes = new CopyOnWriteArrayList<>();

    @Subscribe
    public void on(TokenRefreshStartedEvent event) {
        refreshes.add(event);
    }

    private static DatabaseService database() {
        return KoinJavaComponent.get(DatabaseService.class);
    }

    /** Another user's new ticket for the signed-in user; its id. */
    private static long ticketFrom(OtherUser other, String text) throws Exception {
        return other.call("api/v1/ticket/create", new JSONObject().put("group_id", 0).put("message_text", text)
                .put("sync_string", text).put("users_id", new JSONArray().put(settings().getUserId()))).getLong("ticket_id");
    }

    private static boolean stored(long ticketId, String text) {
        return database().findTicketById(ticketId) != null
                && database().findMessagesByTicketId(ticketId).stream().anyMatch(m -> text.equals(m.getMessage()));
    }

    /** The chat screen of the ticket, as the ticket list opens it. */
    private static ChatView chat(long ticketId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatView.class)
                .putExtra(ChatView.ticketIdKey, ticketId).putExtra(ChatView.ticketStatusKey, 0);
        ChatView chat = Robolectric.buildActivity(ChatView.class, intent).setup().get();
        idle();
        return chat;
    }

    /** Job 3: the start connects; a text sent in a chat while the connection has dropped goes out once the session is back. */
    @Test
    public void aTextSentWhileTheConnectionDroppedGoesOutOnReconnect() throws Exception {
        signIn("wsann@example.org", "secret-wsann");
        long ticketId;
        try (OtherUser bob = new OtherUser(server.port(), "wsbob")) {
            ticketId = ticketFrom(bob, "talk to me");
        }
        launch(null);
        assertNotNull(followTo(NavigationView.class));
        ChainSession session = KoinJavaComponent.get(ChainSession.class);
        waitUntil("the ticket synced", () -> stored(ticketId, "talk to me"));
        ChatView chat = chat(ticketId);
        waitUntil("the composer", () -> chat.findViewById(R.id.message_text) != null);

        WebSocket dropped = SocketManager.socket.client.webSocket;
        dropped.getSocket().close();
        ((TextView) chat.findViewById(R.id.message_text)).setText("sent while dropped");
        idle();
        chat.findViewById(R.id.sendImageView).performClick();

        waitUntil("reconnected", () -> SocketManager.socket.client.webSocket != dropped && session.isOpen());
        waitUntil("the server's message kept here", () -> database().findMessagesByTicketId(ticketId).stream()
                .anyMatch(m -> m.getId() > 0 && "sent while dropped".equals(m.getMessage())));
    }

    /** Job 4: a stored access token the server refuses is refreshed once, and the start goes on with the new one. */
    @Test
    public void anExpiredTokenIsRefreshedOnceAndTheStartGoesOn() throws Exception {
        signIn("oldann@example.org", "secret-oldann");
        EventBus.getDefault().register(this);
        MessageStore store = KoinJavaComponent.get(MessageStore.class);
        store.setAccessToken("expired");
        try (OtherUser bob = new OtherUser(server.port(), "oldbob")) {
            long ticketId = ticketFrom(bob, "for the refreshed session");

            launch(null);
            NavigationView main = followTo(NavigationView.class);

            waitUntil("the ticket synced", () -> stored(ticketId, "for the refreshed session"));
            assertEquals(1, refreshes.size());
            assertNotEquals("expired", store.getToken());
            assertNull(followTo(ReenterPassView.class));
            assertEquals(false, main.isFinishing());
        }
    }

    /** Job 34: what the server held before the start (another user's ticket and message) is synced into the local store. */
    @Test
    public void theStartSyncsTheServersTickets() throws Exception {
        signIn("syncann@example.org", "secret-syncann");
        try (OtherUser bob = new OtherUser(server.port(), "syncbob")) {
            long ticketId = ticketFrom(bob, "waiting for ann");

            launch(null);
            assertNotNull(followTo(NavigationView.class));

            waitUntil("the ticket synced", () -> stored(ticketId, "waiting for ann"));
        }
    }

    /** Job 35: another user's new ticket and then its message, sent while the app is open, come in live; the chat shows them. */
    @Test
    public void anotherUsersNewTicketAndMessageComeInLive() throws Exception {
        signIn("liveann@example.org", "secret-liveann");
        launch(null);
        assertNotNull(followTo(NavigationView.class));
        // The start's sync has answered: the server knows the session as this user's.
        waitUntil("the groups synced", () -> !database().getAllGroups().isEmpty());
        try (OtherUser bob = new OtherUser(server.port(), "livebob")) {
            long ticketId = ticketFrom(bob, "news for ann");
            waitUntil("the new ticket stored", () -> stored(ticketId, "news for ann"));

            bob.call("api/v1/message/create", new JSONObject().put("ticket_id", ticketId).put("message_text", "and more")
                    .put("sync_string", "b2"));
            waitUntil("its message stored", () -> stored(ticketId, "and more"));

            ChatView chat = chat(ticketId);
            waitUntil("the message in the chat", () -> showsText(chat.findViewById(R.id.recyclerMessages), "and more"));
        }
    }

    /** Job 32: restarted with the server unreachable, the app serves the tickets and messages it stored. */
    @Test
    public void aRestartWithoutTheServerServesStoredTickets() throws Exception {
        signIn("offann@example.org", "secret-offann");
        long ticketId;
        try (OtherUser bob = new OtherUser(server.port(), "offbob")) {
            ticketId = ticketFrom(bob, "kept for later");
            launch(null);
            assertNotNull(followTo(NavigationView.class));
            waitUntil("the ticket synced", () -> stored(ticketId, "kept for later"));
        }

        // The process ends; the next one finds no server (and, for a user without an app PIN, opens the main screen).
        settings().setServerAddress("127.0.0.1:1");
        settings().setPiCodeEnabled(false);
        endProcess();
        SocketHolder lastProcesses = SocketHolder.sharedInstance;
        SocketHolder.sharedInstance = null;
        SocketManager.socket = null;
        try {
            App restarted = new App();
            restarted.attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
            restarted.onCreate();
            launch(null);
            assertNotNull(followTo(NavigationView.class));

            ChatView chat = chat(ticketId);
            waitUntil("the stored message shown", () -> showsText(chat.findViewById(R.id.recyclerMessages), "kept for later"));
            assertNotEquals(ConnectionState.CONNECTED, SocketManager.socket.client.connectionState);
        } finally {
            // The other tests' process keeps the socket to the stand-in server.
            KoinJavaComponent.get(ChainSession.class).close();
            SocketHolder.sharedInstance = lastProcesses;
            SocketManager.socket = lastProcesses;
        }
    }
}
