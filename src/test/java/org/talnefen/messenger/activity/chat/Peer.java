package org.talnefen.messenger.activity.chat;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * Another member's device: a second client of the stand-in server speaking the app's envelope
 * (a request of type 1 with the caller's user_id and token in its data, answered by type 3).
 */
final class Peer implements WebSocket.Listener {
    private final Map<String, CompletableFuture<JSONObject>> replies = new ConcurrentHashMap<>();
    private final StringBuilder partial = new StringBuilder();
    private final WebSocket socket;
    final long id;
    private final String token;
    private final int port;

    Peer(int port, String name) throws Exception {
        this.port = port;
        socket = HttpClient.newBuilder().sslContext(SSLContext.getDefault()).build().newWebSocketBuilder()
                .buildAsync(URI.create("wss://127.0.0.1:" + port + "/"), this).get(15, TimeUnit.SECONDS);
        JSONObject account = call("user/registration", new JSONObject().put("email", name + "@example.org")
                .put("password", "secret-" + name).put("username", name));
        id = account.getLong("user_id");
        token = account.getString("access_token");
    }

    /** The account's other device, on the session (user id and token) the account already has. */
    Peer(int port, long id, String token) throws Exception {
        this.port = port;
        socket = HttpClient.newBuilder().sslContext(SSLContext.getDefault()).build().newWebSocketBuilder()
                .buildAsync(URI.create("wss://127.0.0.1:" + port + "/"), this).get(15, TimeUnit.SECONDS);
        this.id = id;
        this.token = token;
    }

    /** Runs a method as this member and returns the server's answer. */
    JSONObject call(String method, JSONObject data) throws Exception {
        String requestId = UUID.randomUUID().toString();
        CompletableFuture<JSONObject> reply = new CompletableFuture<>();
        replies.put(requestId, reply);
        if (token != null) {
            data.put("user_id", id).put("token", token);
        }
        socket.sendText(new JSONObject().put("meta", new JSONObject().put("request_id", requestId).put("type", 1))
                .put("method", "api/v1/" + method).put("data", data).toString(), true);
        JSONObject answer = reply.get(15, TimeUnit.SECONDS);
        if (answer.has("error")) {
            throw new IllegalStateException(method + ": " + answer);
        }
        return answer;
    }

    /** Uploads a file for the ticket as this member's app does (multipart, its property as JSON); the server's attachment. */
    @Override
    public CompletionStage<?> onText(WebSocket webSocket, CharSequence text, boolean last) {
        partial.append(text);
        if (last) {
            try {
                answer(new JSONObject(partial.toString()));
            } catch (org.json.JSONException notAnEnvelope) {
            }
            partial.setLength(0);
        }
        webSocket.request(1);
        return null;
    }

    private void answer(JSONObject envelope) throws org.json.JSONException {
        JSONObject meta = envelope.getJSONObject("meta");
        CompletableFuture<JSONObject> reply = replies.get(meta.getString("request_id"));
        if (meta.getInt("type") == 3 && reply != null) {
            reply.complete(envelope.optJSONObject("data"));
        }
    }
}
