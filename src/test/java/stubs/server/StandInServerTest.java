package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFactory;

import java.security.cert.X509Certificate;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.Test;

/** Talks to the stand-in server over a real TLS WebSocket, the way the app's socket client does. */
public class StandInServerTest {
    static final ObjectMapper M = new ObjectMapper();

    /** One socket speaking the app's envelope; replies and server pushes are kept apart. */
    static final class Client extends WebSocketAdapter {
        final BlockingQueue<JsonNode> replies = new LinkedBlockingQueue<>(), pushes = new LinkedBlockingQueue<>();
        final WebSocket socket;
        long userId;
        String token;

        Client(int port) throws Exception {
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, new TrustManager[] {new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String type) {}
                public void checkServerTrusted(X509Certificate[] chain, String type) {}
                public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
            }}, null);
            socket = new WebSocketFactory().setSSLContext(tls).setVerifyHostname(false)
                    .createSocket("wss://127.0.0.1:" + port).addListener(this).connect();
        }

        @Override
        public void onTextMessage(WebSocket ws, String text) throws Exception {
            JsonNode in = M.readTree(text);
            int type = in.path("meta").path("type").asInt();
            if (type == 0) pushes.add(in);
            if (type == 3) replies.add(in);
        }

        JsonNode call(String method, ObjectNode data) throws Exception {
            if (token != null) data.put("user_id", userId).put("token", token);
            String id = UUID.randomUUID().toString();
            socket.sendText(M.createObjectNode().<ObjectNode>set("meta", M.createObjectNode().put("request_id", id).put("type", 0)
                    .put("platform", "Android")).put("method", method).<ObjectNode>set("data", data).toString());
            JsonNode reply = replies.poll(10, TimeUnit.SECONDS);
            assertEquals(id, reply.path("meta").path("request_id").asText());
            return reply.path("data");
        }

        void login(JsonNode auth) {
            userId = auth.path("user_id").asLong();
            token = auth.path("access_token").asText();
        }

        JsonNode info() throws Exception {
            JsonNode push = pushes.poll(10, TimeUnit.SECONDS);
            assertEquals("info", push.path("method").asText());
            return push.path("data");
        }
    }

    static ObjectNode data(String... kv) {
        ObjectNode o = M.createObjectNode();
        for (int i = 0; i < kv.length; i += 2) o.put(kv[i], kv[i + 1]);
        return o;
    }

    @Test
    public void registeredUsersTalkThroughATicket() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            Client ann = new Client(server.port()), bob = new Client(server.port());
            ann.call("api/v1/user/registration", data("email", "ann@example.org", "password", "secret1", "username", "ann"));
            bob.login(bob.call("api/v1/user/registration", data("email", "bob@example.org", "password", "secret2", "username", "bob")));
            assertEquals(3003, ann.call("api/v1/user/auth", data("email", "ann@example.org", "password", "wrong")).path("error").path("num").asInt());
            ann.login(ann.call("api/v1/user/auth", data("email", "ann@example.org", "password", "secret1")));

            ObjectNode create = data("message_text", "hello", "sync_string", "s1").put("group_id", 0);
            create.putArray("users_id").add(bob.userId);
            JsonNode ticket = ann.call("api/v1/ticket/create", create);
            assertEquals(2, bob.info().path("type").asInt());

            JsonNode message = ann.call("api/v1/message/create", data("message_text", "how are you?", "sync_string", "s2")
                    .put("ticket_id", ticket.path("ticket_id").asLong()));
            JsonNode info = bob.info();
            assertEquals(1, info.path("type").asInt());
            assertEquals(message.path("message_id"), info.path("data").path("message_id"));

            ObjectNode get = data().put("last_update", 0);
            get.putArray("messages_id").add(info.path("data").path("message_id").asLong());
            JsonNode got = bob.call("api/v1/message/get", get).path("messages").get(0);
            assertEquals("how are you?", got.path("text").asText());
            assertEquals(ann.userId, got.path("user_id").asLong());
            assertTrue(server.confirmCode("ann@example.org") != null);
        } finally {
            server.stop();
        }
    }
}
