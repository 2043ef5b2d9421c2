package app.network.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.neovisionaries.ws.client.WebSocket;

import org.json.JSONObject;
import org.junit.Test;

import app.chain.api.ChainApi;
import app.chain.api.ChainSession;
import stubs.server.StandInServer;

/**
 * The session to the backend connects, carries what was asked while it was offline once it
 * is up, and connects again when the connection drops.
 */
public class WebSocketSessionTest extends SessionTestBase {
    @Test
    public void whatWasAskedOfflineGoesOutOnceConnectedAndTheSessionReconnects() throws Exception {
        int port = freePort();
        pointAt(port);
        ChainSession session = get(ChainSession.class);
        session.connect();
        await("the first connect fails", () -> SocketManager.socket != null && client().webSocket != null && session.getConnectionState() == 0);
        Reply registered = new Reply();
        get(ChainApi.class).register("offline@example.org", "secret1", "offline", registered, registered);
        assertNull(registered.next(300));

        StandInServer backend = startServer(port);
        try {
            // what the keep-alive loop does while the session should run and is not open
            session.connect();
            JSONObject user = registered.await();
            assertTrue(user.getLong("user_id") > 0);
            assertTrue(session.isOpen());

            WebSocket dropped = client().webSocket;
            dropped.getSocket().close();
            await("reconnected", () -> client().webSocket != dropped && session.isOpen());
            Reply loggedIn = new Reply();
            get(ChainApi.class).login("offline@example.org", "secret1", loggedIn, loggedIn);
            assertEquals(user.getLong("user_id"), loggedIn.await().getLong("user_id"));
        } finally {
            backend.stop();
        }
    }

    /**
     * The contacts group or a profile asked again while the first ask is out (a screen opened during the
     * sync): the second asker gets the answer too, as the pending request's (it was dropped unanswered).
     */
    @Test
    public void whatIsAskedAgainWhileTheFirstAskIsOutAnswersBothAskers() throws Exception {
        ChainSession session = get(ChainSession.class);
        session.connect();
        await("connected", session::isOpen);
        long id = signUp("asker").getLong("user_id");
        Reply groups = new Reply(), groupsAgain = new Reply(), profiles = new Reply(), profilesAgain = new Reply();
        get(ChainApi.class).fetchGroups(new long[] {0}, groups, groups);
        get(ChainApi.class).fetchGroups(new long[] {0}, groupsAgain, groupsAgain);
        get(ChainApi.class).fetchContactsTop(new long[] {id}, 0, profiles, profiles);
        get(ChainApi.class).fetchContactsTop(new long[] {id}, 0, profilesAgain, profilesAgain);

        assertTrue(groups.await().has("groups"));
        assertTrue(groupsAgain.await().has("groups"));
        assertEquals(id, profiles.await().getJSONArray("profiles").getJSONObject(0).getLong("user_id"));
        assertEquals(id, profilesAgain.await().getJSONArray("profiles").getJSONObject(0).getLong("user_id"));
    }
}
