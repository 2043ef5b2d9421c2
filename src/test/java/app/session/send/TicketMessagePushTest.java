package app.session.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFactory;

import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;

import app.chain.api.ChainApi;
import app.login.AccountTestBase;
import app.login.LoginPresenter;
import app.login.LoginView;

/**
 * A user made through the app's own registration call logs in (LoginPresenter),
 * creates a ticket (ChatService.createTicket -> TicketCreateCall) and sends a message in it
 * (ChatService.createMessage -> MessageCreateCall); the second user receives each as an {@code info} push
 * computed by the stand-in server. The app's socket layer is one static session (SocketManager,
 * SocketHolder.sharedInstance), so the second user cannot be a second app session here: after being
 * registered through the same app call, it listens as a plain WebSocket client of the stand-in.
 */
public class TicketMessagePushTest extends AccountTestBase {
    @Test
    public void theSecondUserIsToldOfTheTicketAndTheMessage() throws Exception {
        Reply registered = new Reply();
        get(ChainApi.class).register("pushbob@example.org", "secret-bob", "bob_push", registered, registered);
        JSONObject bob = registered.await();
        BlockingQueue<JSONObject> pushes = new LinkedBlockingQueue<>();
        WebSocket bobSocket = listen(bob, pushes);
        try {
            Reply ann = new Reply();
            get(ChainApi.class).register("pushann@example.org", "secret-ann", "ann_push", ann, ann);
            assertFalse(ann.await().has("error"));
            Calls view = new Calls();
            new LoginPresenter(Calls.record(LoginView.class, view)).login("pushann@example.org", "secret-ann");
            assertEquals("onLoginSuccess", view.next("onLoginSuccess", "onLoginFailed").get(0));

            Reply created = new Reply();
            get(ChainApi.class).createTicket(0, "a ticket for bob", new long[] {bob.getLong("user_id")}, null, null, null,
                    "push-s1", 0, created, created);
            JSONObject ticket = created.await();
            long ticketId = ticket.getLong("ticket_id");
            JSONObject info = push(pushes);
            assertEquals(2, info.getInt("type"));
            assertEquals(ticketId, info.getJSONObject("data").getLong("ticket_id"));
            assertEquals(ticket.getLong("message_id"), info.getJSONObject("data").getLong("message_id"));

            Reply sent = new Reply();
            get(ChainApi.class).createMessage(0, ticketId, "hello bob", null, null, "push-s2", sent, sent);
            JSONObject message = sent.await();
            info = push(pushes);
            assertEquals(1, info.getInt("type"));
            assertEquals(ticketId, info.getJSONObject("data").getLong("ticket_id"));
            assertEquals(message.getLong("message_id"), info.getJSONObject("data").getLong("message_id"));
            assertEquals("ann_push", info.getJSONObject("data").getString("userName"));
        } finally {
            bobSocket.disconnect();
        }
    }

    /** The second user online: a socket that makes one call with its token, then keeps the server's pushes. */
    private static WebSocket listen(JSONObject user, BlockingQueue<JSONObject> pushes) throws Exception {
        BlockingQueue<JSONObject> replies = new LinkedBlockingQueue<>();
        WebSocket socket = new WebSocketFactory().setVerifyHostname(false).createSocket("wss://127.0.0.1:" + server.port())
                .addListener(new WebSocketAdapter() {
                    @Override
                    public void onTextMessage(WebSocket ws, String text) throws Exception {
                        JSONObject in = new JSONObject(text);
                        int type = in.getJSONObject("meta").getInt("type");
                        if (type == 0) pushes.add(in);
                        if (type == 3) replies.add(in);
                    }
                }).connect();
        JSONObject data = new JSONObject().put("user_id", user.getLong("user_id")).put("token", user.getString("access_token"));
        socket.sendText(new JSONObject().put("meta", new JSONObject().put("request_id", UUID.randomUUID().toString())
                .put("type", 0).put("platform", "Android")).put("method", "api/v1/user/get_my_profile").put("data", data).toString());
        assertFalse(replies.poll(10, TimeUnit.SECONDS).getJSONObject("data").has("error"));
        return socket;
    }

    private static JSONObject push(BlockingQueue<JSONObject> pushes) throws InterruptedException {
        JSONObject push = pushes.poll(10, TimeUnit.SECONDS);
        assertEquals("info", push.optString("method"));
        return push.optJSONObject("data");
    }
}
