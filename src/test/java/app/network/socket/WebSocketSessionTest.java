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
}
