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

    /** This user's new ticket in group 0 for the member, opened with the text; its id. */
    public long ticketTo(long memberId, String text) throws Exception {
        return call("api/v1/ticket/create", new JSONObject().put("group_id", 0).put("message_text", text)
                .put("sync_string", text).put("users_id", new org.json.JSONArray().put(memberId))).getLong("ticket_id");
    }

    /**
     * This user's new secret ticket in group 0 for the member, opened with the text encrypted with
     * the ticket key, which both hold sealed with the public key (the signed-in account's own); its id.
     */
    public long secretTicketTo(long memberId, String text, String ticketKey, String publicKey) throws Exception {
        app.crypto.CryptoService crypto = org.koin.java.KoinJavaComponent.get(app.crypto.CryptoService.class);
        String sealed = crypto.encryptTextAsymmetric(ticketKey, publicKey);
        return call("api/v1/ticket/create", new JSONObject().put("group_id", 0).put("sync_string", "s-" + text)
                .put("message_text", crypto.encryptTextSymmetric(text, ticketKey)).put("users_id", new org.json.JSONArray().put(memberId))
                .put("keys", new JSONObject().put(String.valueOf(memberId), sealed).put(String.valueOf(id), sealed))).getLong("ticket_id");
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

    /**
     * Sends a file into the ticket as the app's client does: the multipart upload (its fields and the
     * file's part, with its preview's part for an image or video: a PNG, declared as its own type as the app's client does), then a message that carries it. The attachment's id.
     */
    public long sendFile(int port, long ticketId, String name, String mime, byte[] bytes, byte[] preview) throws Exception {
        String boundary = UUID.randomUUID().toString();
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        String[][] fields = {{"user_id", String.valueOf(id)}, {"token", token}, {"ticket_id", String.valueOf(ticketId)},
                {"property", new JSONObject().put("size", bytes.length).put("mimetype", mime).toString()}};
        for (String[] field : fields) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n" + field[1] + "\r\n").getBytes("UTF-8"));
        }
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\nContent-Type: "
                + mime + "\r\n\r\n").getBytes("UTF-8"));
        body.write(bytes);
        if (preview != null) {
            body.write(("\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"preview_property\"\r\n\r\n"
                    + new JSONObject().put("size", preview.length).put("mimetype", "image/png") + "\r\n--" + boundary
                    + "\r\nContent-Disposition: form-data; name=\"preview\"; filename=\"" + name + "\"\r\nContent-Type: " + mime + "\r\n\r\n").getBytes("UTF-8"));
            body.write(preview);
        }
        body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        java.net.http.HttpResponse<String> answer = java.net.http.HttpClient.newBuilder().sslContext(javax.net.ssl.SSLContext.getDefault()).build()
                .send(java.net.http.HttpRequest.newBuilder(java.net.URI.create("https://127.0.0.1:" + port + "/api/v1/message/upload_attachment"))
                        .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                        .POST(java.net.http.HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build(),
                        java.net.http.HttpResponse.BodyHandlers.ofString());
        long file = new JSONObject(answer.body()).getLong("attachment_id");
        call("api/v1/message/create", new JSONObject().put("ticket_id", ticketId).put("sync_string", "file-" + file)
                .put("attachments", new org.json.JSONArray().put(file)));
        return file;
    }

    @Override
    public void close() {
        socket.disconnect();
    }
}
