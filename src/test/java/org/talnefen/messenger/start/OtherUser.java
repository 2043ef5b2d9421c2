package org.talnefen.messenger.start;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFactory;

import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Another account on the stand-in server, as another device would use it: its own WebSocket, its
 * calls signed with its own token (the app's socket is one static session, so it cannot be a second app).
 */
public final class OtherUser implements AutoCloseable {
    private final WebSocket socket;
    private final BlockingQueue<JSONObject> replies = new LinkedBlockingQueue<>();
    private final BlockingQueue<JSONObject> pushes = new LinkedBlockingQueue<>();
    public final long id;
    private final String token;

    /** A new account, name@example.org with the password secret-name. */
    public OtherUser(int port, String name) throws Exception {
        this(port, "api/v1/user/registration", new JSONObject().put("email", name + "@example.org")
                .put("password", "secret-" + name).put("username", name).put("platform_id", 3));
    }

    /** An existing account, logged in from this other device. */
    public static OtherUser login(int port, String email, String password) throws Exception {
        return new OtherUser(port, "api/v1/user/auth", new JSONObject().put("email", email).put("password", password).put("platform_id", 3));
    }

    private OtherUser(int port, String method, JSONObject credentials) throws Exception {
        socket = new WebSocketFactory().setVerifyHostname(false).createSocket("wss://127.0.0.1:" + port)
                .addListener(new WebSocketAdapter() {
                    @Override
                    public void onTextMessage(WebSocket ws, String text) throws Exception {
                        JSONObject in = new JSONObject(text);
                        if (in.getJSONObject("meta").getInt("type") == 3) replies.add(in.getJSONObject("data"));
                        if (in.getJSONObject("meta").getInt("type") == 0) pushes.add(in);
                    }
                }).connect();
        JSONObject user = call(method, credentials);
        id = user.getLong("user_id");
        token = user.getString("access_token");
    }

    /** One call as this user; its answer's data. */
    public JSONObject call(String method, JSONObject data) throws Exception {
        if (token != null) data.put("user_id", id).put("token", token);
        socket.sendText(new JSONObject().put("meta", new JSONObject().put("request_id", UUID.randomUUID().toString())
                .put("type", 0).put("platform", "Android")).put("method", method).put("data", data).toString());
        JSONObject answer = replies.poll(10, TimeUnit.SECONDS);
        if (answer == null || answer.has("error")) throw new AssertionError(method + ": " + answer);
        return answer;
    }

    /** The data of the first server push of the method (e.g. info, receive_key) this device got and has not taken; null while none. */
    public JSONObject pushed(String method) {
        for (JSONObject push : pushes) {
            if (method.equals(push.optString("method")) && pushes.remove(push)) return push.optJSONObject("data");
        }
        return null;
    }

    @Override
    public void close() {
        socket.disconnect();
    }
}
