package app.network.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import app.chain.api.ChainSession;
import stubs.server.StandInServer;

/** The socket's delivery rules: resending what the wire lost, and the queue kept while disconnected. */
public class SocketManagerTest extends SessionTestBase {
    /**
     * Read before any test changes it, so restoreOptions can put back the static value the first
     * test shortens.
     */
    private final long receiptTimeout = SocketManager.socketConfig.receiptTimeout;

    @After
    public void restoreOptions() {
        SocketManager.socketConfig.receiptTimeout = receiptTimeout;
    }

    private static JSONObject registration(String name) throws Exception {
        return new JSONObject().put("email", name + "@example.org").put("password", "secret1").put("username", name).put("platform_id", 3);
    }

    @Test
    public void aRequestWrittenWhileTheSocketOpensIsResentOnceConnected() throws Exception {
        // A 300 ms receipt timeout makes the resend of the early request happen well within
        // await's window.
        SocketManager.socketConfig.receiptTimeout = 300;
        get(ChainSession.class).connect();
        Reply reply = new Reply();
        SocketManager.INSTANCE.sendRequest("api/v1/user/registration", registration("early"), reply, reply, true);

        JSONObject user = reply.await();
        assertTrue(user.getLong("user_id") > 0);
        // No second answer within a second shows the request was answered only once.
        assertNull(reply.next(1000));
    }

    @Test
    public void requestsMadeWhileDisconnectedWaitOnceAndGoOutOnConnect() throws Exception {
        int port = freePort();
        pointAt(port);
        ChainSession session = get(ChainSession.class);
        session.connect();
        await("the first connect fails", () -> SocketManager.socket != null && client().webSocket != null && session.getConnectionState() == 0);
        JSONObject data = registration("waiting");
        Reply first = new Reply(), repeat = new Reply();
        SocketManager.INSTANCE.sendRequest("api/v1/user/registration", data, first, first, true);
        SocketManager.INSTANCE.sendRequest("api/v1/user/registration", data, repeat, repeat, true);
        // The two identical requests share one pending entry.
        assertEquals(1, SocketManager.pendingRequests.size());

        // The server comes up on the port that refused the first connect; stop runs in finally to
        // free the port.
        StandInServer backend = startServer(port);
        try {
            session.connect();
            assertTrue(first.await().getLong("user_id") > 0);
            assertTrue(SocketManager.pendingRequests.isEmpty());
            // The duplicate's reply gets no answer of its own.
            assertNull(repeat.next(300));
        } finally {
            backend.stop();
        }
    }
}
