/*
 * Signs an account in, launches the app, and checks its server-facing work: the websocket session,
 * the refresh of a refused token, and tickets reaching the local DatabaseService. A second account
 * on the same server port, opened with OtherUser, creates tickets before or during the start. The
 * test subscribes itself to EventBus to count TokenRefreshStartedEvent posts. Every ChatView built
 * by chat() is torn down after each test.
 */
package org.talnefen.messenger.activity.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import app.chain.api.ChainApi;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.chat.ChatView;
import org.talnefen.messenger.activity.reenterpassword.ReenterPassView;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.start.OtherUser;
import org.talnefen.messenger.start.StartTestBase;

import app.chain.api.ChainSession;
import app.message.data.MessageStore;
import app.network.socket.SocketManager;
import b.app.main.events.placeholder.TokenRefreshStartedEvent;
import com.neovisionaries.ws.client.WebSocket;

/** The signed-in start's session, sync and local store against the stand-in server, while another account works there. */
public class MainScreenServerTest extends StartTestBase {
    /**
     * A CopyOnWriteArrayList lets events be added from a posting thread while the test thread
     * reads the size.
     */
    private final List<Object> refreshes = new CopyOnWriteArrayList<>();

    /**
     * Events are collected only after register(this), which the expired-token test does before
     * launch.
     */
    @Subscribe
    public void on(TokenRefreshStartedEvent event) {
        refreshes.add(event);
    }

    private static DatabaseService database() {
        return KoinJavaComponent.get(DatabaseService.class);
    }

    /**
     * True once the ticket row exists locally and one of its messages has exactly this text; the
     * ticket check runs first, so messages are not queried for a missing ticket.
     */
    private static boolean stored(long ticketId, String text) {
        return database().findTicketById(ticketId) != null
                && database().findMessagesByTicketId(ticketId).stream().anyMatch(m -> text.equals(m.getMessage()));
    }

    private final List<ActivityController<ChatView>> chats = new CopyOnWriteArrayList<>();

    /** The chat screen of the ticket, as the ticket list opens it. */
    private ChatView chat(long ticketId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatView.class)
                .putExtra(ChatView.ticketIdKey, ticketId).putExtra(ChatView.ticketStatusKey, 0);
        ActivityController<ChatView> chat = Robolectric.buildActivity(ChatView.class, intent).setup();
        chats.add(chat);
        idle();
        return chat.get();
    }

    @After
    public void closeChats() {
        for (ActivityController<ChatView> chat : chats) {
            chat.pause().stop().destroy();
        }
    }

    /** The start connects; when the connection drops the session comes back and the app's calls are answered again. */
    @Test
    public void theSessionReconnectsAfterADrop() throws Exception {
        signIn("wsann@example.org", "secret-wsann");
        launch(null);
        assertNotNull(followTo(NavigationView.class));
        // The session object from Koin; the test watches its open state across the drop below.
        ChainSession session = KoinJavaComponent.get(ChainSession.class);
        waitUntil("connected", session::isOpen);

        // The current WebSocket is kept so the wait can tell a new one from it. Closing its
        // underlying socket, rather than disconnecting the client, makes the connection end from
        // below.
        WebSocket dropped = SocketManager.socket.client.webSocket;
        dropped.getSocket().close();
        // Requiring a different instance keeps the old socket from passing the wait while isOpen
        // is still true.
        waitUntil("reconnected", () -> SocketManager.socket.client.webSocket != dropped && session.isOpen());

        // The success and error callbacks feed the same queue, so whichever arrives ends the wait;
        // an error object would then fail the email check.
        BlockingQueue<JSONObject> answer = new LinkedBlockingQueue<>();
        KoinJavaComponent.get(ChainApi.class).loadProfile((JsonFunction) answer::add, (JsonCallback) answer::add);
        // The one-element array lets the lambda store the polled answer for the assertion after
        // the wait.
        JSONObject[] profile = new JSONObject[1];
        waitUntil("the answer", () -> (profile[0] = answer.poll()) != null);
        assertEquals("wsann@example.org", profile[0].getString("email"));
    }

    /** A stored access token the server refuses is refreshed once, and the start goes on with the new one. */
    @Test
    public void anExpiredTokenIsRefreshedOnceAndTheStartGoesOn() throws Exception {
        signIn("oldann@example.org", "secret-oldann");
        // Registration comes before launch so that no refresh posted during the start is missed.
        EventBus.getDefault().register(this);
        MessageStore store = KoinJavaComponent.get(MessageStore.class);
        // The stored token is replaced before launch, so the start's first authenticated call
        // carries a token the server refuses.
        store.setAccessToken("expired");
        try (OtherUser bob = new OtherUser(server.port(), "oldbob")) {
            // The ticket is created before launch, so it can only reach the store through the
            // start's sync with the refreshed token.
            long ticketId = bob.ticketTo(settings().getUserId(), "for the refreshed session");

            launch(null);
            NavigationView main = followTo(NavigationView.class);

            waitUntil("the ticket synced", () -> stored(ticketId, "for the refreshed session"));
            // Exactly one refresh event: a second one would mean the new token was refused or the
            // refresh ran twice.
            assertEquals(1, refreshes.size());
            assertNotEquals("expired", store.getToken());
            // A null from followTo means the password re-entry screen was never reached.
            assertNull(followTo(ReenterPassView.class));
            assertEquals(false, main.isFinishing());
        }
    }

    /** What the server held before the start (another user's ticket and message) is synced into the local store. */
    @Test
    public void theStartSyncsTheServersTickets() throws Exception {
        signIn("syncann@example.org", "secret-syncann");
        try (OtherUser bob = new OtherUser(server.port(), "syncbob")) {
            long ticketId = bob.ticketTo(settings().getUserId(), "waiting for ann");

            // The ticket already exists on the server here, so the wait below checks the start's
            // initial sync rather than a live event.
            launch(null);
            assertNotNull(followTo(NavigationView.class));

            waitUntil("the ticket synced", () -> stored(ticketId, "waiting for ann"));
        }
    }

    /** Another user's new ticket, sent while the app is open, comes in live into the local store. */
    @Test
    public void anotherUsersNewTicketComesInLive() throws Exception {
        signIn("liveann@example.org", "secret-liveann");
        launch(null);
        assertNotNull(followTo(NavigationView.class));
        // The start's sync has answered: the server knows the session as this user's.
        waitUntil("the groups synced", () -> !database().getAllGroups().isEmpty());
        try (OtherUser bob = new OtherUser(server.port(), "livebob")) {
            // The ticket is created after the app is open, so it can only arrive through a live
            // server push.
            long ticketId = bob.ticketTo(settings().getUserId(), "news for ann");
            waitUntil("the new ticket stored", () -> stored(ticketId, "news for ann"));
        }
    }
}
