// Stand-in for the messenger's backend, which cannot be had here. One TLS port (a key made at start)
// serves the app's WebSocket envelope and its HTTPS parts: uploads, stored files, avatars and the
// confirm?code= page. All state is in memory; each method does the work the app's callers expect.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.servlet.MultipartConfigElement;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketListener;
import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

public final class StandInServer {
    static final ObjectMapper M = new ObjectMapper();
    static final long TOKEN_TTL = 3_600_000L;
    static final String EMAIL = "[^@\\s]+@[^@\\s]+";
    static final Set<String> NO_CREDENTIALS = Set.of("api/v1/user/auth", "api/v1/user/registration",
            "api/v1/user/refresh_token", "api/v1/user/forgot_password", "api/v1/user/reset_password");
    static final List<String> PROFILE = List.of("email", "username", "avatar", "publish_key", "first_name", "last_name",
            "email_confirmed", "update_date", "category", "superadmin", "hide_email", "hide_search", "key_upload");
    static final List<String> SETTINGS = List.of("locale", "theme", "txtsize", "push", "hide_email", "hide_search",
            "key_upload", "fcm_token", "category", "superadmin", "version");
    static final List<String> PUBLIC = List.of("username", "avatar", "publish_key", "first_name", "last_name", "update_date");

    private final Server jetty = new Server();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final SecureRandom random = new SecureRandom();
    private long ids;
    private final Map<Long, User> users = new HashMap<>();
    private final Map<Long, Group> groups = new HashMap<>();
    private final Map<Long, Ticket> tickets = new HashMap<>();
    private final Map<Long, ObjectNode> messages = new HashMap<>();
    private final Map<String, Long> syncStrings = new HashMap<>();
    private final Map<Long, ObjectNode> attachments = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, ObjectNode> drafts = new LinkedHashMap<>();
    private final Map<Long, Set<Conn>> online = new HashMap<>();

    static final class User {
        final long id;
        final ObjectNode f = M.createObjectNode();
        final Set<Long> contacts = new LinkedHashSet<>();
        // Each signed-in device has its own tokens: access token -> its expiry, refresh token -> its access token.
        final Map<String, Long> access = new HashMap<>();
        final Map<String, String> refresh = new HashMap<>();
        String password, confirm, forgot;
        long contactsChanged;

        User(long id) {
            this.id = id;
        }
    }

    static final class Group {
        final long id, owner;
        final String name;
        final Map<Long, Integer> perms = new LinkedHashMap<>();
        boolean deleted;
        long lge, numbers;

        Group(long id, String name, long owner) {
            this.id = id;
            this.name = name;
            this.owner = owner;
        }
    }

    static final class Ticket {
        final long id, number, group, owner;
        final Set<Long> users = new LinkedHashSet<>(), gone = new LinkedHashSet<>();
        final Map<Long, String> keys = new HashMap<>();
        final List<Long> messages = new ArrayList<>();
        int status, type;
        long lte, postpone, alarm, lastUser;

        Ticket(long id, long number, long group, long owner) {
            this.id = id;
            this.number = number;
            this.group = group;
            this.owner = owner;
        }
    }

    /** An error reply the app reads: {"error":{"num","description","data":[{"field","description"}]}}. */
    static final class Err extends RuntimeException {
        final int num;
        final String[] fields;

        Err(int num, String description, String... fields) {
            super(description);
            this.num = num;
            this.fields = fields;
        }

        ObjectNode json() {
            ObjectNode e = obj("num", num, "description", getMessage());
            for (String f : fields) e.withArray("data").add(obj("field", f, "description", getMessage()));
            return obj("error", e);
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("stand-in server on wss://127.0.0.1:" + server.port());
        server.jetty.join();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free one (see port()). */
    public static StandInServer start(int port) throws Exception {
        System.getProperties().putIfAbsent("org.eclipse.jetty.LEVEL", "WARN");
        StandInServer server = new StandInServer();
        server.groups.put(0L, new Group(0, "Algemeen", 0)); // the name the drawer lists it under
        Path store = Files.createTempFile("standin", ".p12");
        Files.delete(store);
        store.toFile().deleteOnExit();
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", store.toString(), "-storepass", "standin")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (keytool.waitFor() != 0) throw new IllegalStateException("keytool failed");
        SslContextFactory.Server tls = new SslContextFactory.Server();
        tls.setKeyStorePath(store.toString());
        tls.setKeyStoreType("PKCS12");
        tls.setKeyStorePassword("standin");
        ServerConnector connector = new ServerConnector(server.jetty, tls);
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        server.jetty.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        ServletHolder holder = new ServletHolder(server.new Endpoint());
        holder.getRegistration().setMultipartConfig(new MultipartConfigElement(System.getProperty("java.io.tmpdir")));
        context.addServlet(holder, "/*");
        server.jetty.setHandler(context);
        server.jetty.start();
        return server;
    }

    public int port() {
        return ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
    }

    public void stop() throws Exception {
        timer.shutdownNow();
        jetty.stop();
    }

    /** The code a confirmation mail would carry (made at registration, email change or confirm). */
    public synchronized String confirmCode(String email) {
        return byEmail(email) == null ? null : byEmail(email).confirm;
    }

    /** The code a password-recovery mail would carry (made by forgot_password). */
    public synchronized String forgotCode(String email) {
        return byEmail(email) == null ? null : byEmail(email).forgot;
    }

    static ObjectNode obj(Object... kv) {
        ObjectNode o = M.createObjectNode();
        for (int i = 0; i < kv.length; i += 2) o.set((String) kv[i], kv[i + 1] instanceof JsonNode n ? n : M.valueToTree(kv[i + 1]));
        return o;
    }

    static ObjectNode ok() {
        return obj("result", "OK");
    }

    static String envelope(String id, int type, String method, JsonNode data) {
        ObjectNode e = obj("meta", obj("request_id", id, "type", type, "platform", "Server"));
        if (method != null) e.put("method", method);
        if (data != null) e.set("data", data);
        return e.toString();
    }

    static List<Long> longs(JsonNode array) {
        List<Long> out = new ArrayList<>();
        array.forEach(n -> out.add(n.asLong()));
        return out;
    }

    String code() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    // ---- the WebSocket side: the envelope, acks, replies and pushes

    final class Conn implements WebSocketListener {
        final String host;
        final Map<String, String> replies = new HashMap<>();
        Session session;
        long user;

        Conn(String host) {
            this.host = host;
        }

        public void onWebSocketConnect(Session session) {
            this.session = session;
        }

        public void onWebSocketText(String text) {
            receive(this, text);
        }

        public void onWebSocketClose(int status, String reason) {
            unbind(this);
        }

        public void onWebSocketError(Throwable cause) {
        }

        public void onWebSocketBinary(byte[] payload, int offset, int length) {
        }

        synchronized void send(String text) {
            try {
                if (session != null && session.isOpen()) session.getRemote().sendString(text);
            } catch (IOException e) {
                session.close();
            }
        }
    }

    void receive(Conn c, String text) {
        if (text.equals("PING")) {
            c.send("PONG");
            return;
        }
        JsonNode in;
        try {
            in = M.readTree(text);
        } catch (IOException e) {
            return;
        }
        // Messages without a method are the client's acks (2), closes (4) and errors (5) of pushes.
        if (!in.hasNonNull("method")) return;
        String id = in.path("meta").path("request_id").asText(), method = in.get("method").asText();
        c.send(envelope(id, 2, null, null));
        // A resent request (same id) gets the first reply again instead of being run twice.
        String reply = c.replies.computeIfAbsent(id, k -> envelope(id, 3, method, handle(c, method, in.path("data"))));
        c.send(reply);
    }

    synchronized JsonNode handle(Conn c, String method, JsonNode d) {
        try {
            User u = NO_CREDENTIALS.contains(method) ? null : user(d.path("user_id").asLong(), d.path("token").asText());
            if (u != null) bind(c, u);
            return switch (method.replaceFirst("^api/v\\d/", "")) {
                case "user/registration" -> registration(c, d);
                case "user/auth" -> auth(c, d);
                case "user/refresh_token" -> refresh(c, d);
                case "user/forgot_password" -> forgot(d);
                case "user/reset_password" -> reset(d);
                case "user/confirm" -> confirmAgain(u);
                case "user/get_my_profile" -> profile(u);
                case "user/get_settings" -> pick(u, SETTINGS);
                case "user/update_profile" -> updateProfile(c, u, d);
                case "user/update_settings" -> updateSettings(u, d);
                case "user/get_profiles" -> profiles(u, d);
                case "user/find" -> find(u, d);
                case "user/add_contact" -> contact(u, d.path("add_user_id").asLong(), true);
                case "user/del_contact" -> contact(u, d.path("del_user_id").asLong(), false);
                case "user/private_key" -> keyStep(c, u, d);
                case "user/transfer_key" -> transferKey(c, u, d);
                case "user/clear_fcm" -> clearFcm(u, d);
                case "map" -> map(u, d.path("last_update").asLong());
                case "group/get" -> getGroups(u, d);
                case "ticket/get" -> getTickets(u, d);
                case "message/get" -> getMessages(u, d);
                case "attachment/get" -> getAttachments(u, d);
                case "ticket/create" -> createTicket(c, u, d);
                case "ticket/update" -> updateTicket(c, u, d);
                case "ticket/delete" -> deleteTicket(c, u, d);
                case "ticket/add_user" -> addTicketUser(c, u, d);
                case "ticket/del_user" -> delTicketUser(c, u, d);
                case "alarm/set" -> setAlarm(c, u, d);
                case "message/create" -> createMessage(c, u, d);
                case "message/check_message" -> obj("message_id", syncStrings.get(u.id + ":" + d.path("sync_string").asText()));
                case "draft/set" -> setDraft(c, u, d);
                case "draft/get" -> getDrafts(u, d);
                case "draft/del" -> delDraft(c, u, d);
                case "group/create" -> createGroup(c, u, d);
                case "group/add_user" -> addGroupUser(c, u, d);
                case "group/del_user" -> delGroupUser(c, u, d);
                case "group/delete" -> deleteGroup(c, u, d);
                case "group/new_admin" -> newAdmin(c, u, d);
                default -> throw new Err(1003, "Unknown method " + method);
            };
        } catch (Err e) {
            return e.json();
        }
    }

    void bind(Conn c, User u) {
        if (c.user == u.id) return;
        unbind(c);
        c.user = u.id;
        boolean first = online.computeIfAbsent(u.id, k -> new LinkedHashSet<>()).isEmpty();
        online.get(u.id).add(c);
        if (first) info(watchers(u.id), c, 5, obj("user_id", u.id));
    }

    synchronized void unbind(Conn c) {
        Set<Conn> conns = online.get(c.user);
        if (conns != null && conns.remove(c) && conns.isEmpty()) info(watchers(c.user), c, 6, obj("user_id", c.user));
        c.user = 0;
    }

    List<Long> watchers(long userId) {
        return users.values().stream().filter(w -> w.contacts.contains(userId)).map(w -> w.id).toList();
    }

    /** A server-initiated request (type 0) to every connection of the given users but one. */
    void push(Collection<Long> to, Conn except, String method, JsonNode data) {
        String text = envelope(UUID.randomUUID().toString(), 0, method, data);
        for (long id : to) for (Conn c : online.getOrDefault(id, Set.of())) if (c != except) c.send(text);
    }

    void info(Collection<Long> to, Conn except, int type, ObjectNode data) {
        push(to, except, "info", obj("type", type, "data", data));
    }

    // ---- users

    User byEmail(String email) {
        return users.values().stream().filter(u -> u.f.path("email").asText().equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    User user(long id, String token) {
        User u = users.get(id);
        Long expires = u == null ? null : u.access.get(token);
        if (expires == null) throw new Err(3007, "Invalid token");
        if (System.currentTimeMillis() > expires) throw new Err(3005, "Token expired");
        return u;
    }

    User existing(long id) {
        User u = users.get(id);
        if (u == null) throw new Err(1000, "No such user", "user_id");
        return u;
    }

    ObjectNode login(Conn c, User u) {
        String access = code() + code(), refresh = code() + code();
        long expires = System.currentTimeMillis() + TOKEN_TTL;
        u.access.put(access, expires);
        u.refresh.put(refresh, access);
        bind(c, u);
        return obj("user_id", u.id, "access_token", access, "refresh_token", refresh, "expired_access", expires);
    }

    void newConfirmCode(User u) {
        u.confirm = code();
        System.out.println("stand-in: confirm code for " + u.f.path("email").asText() + ": " + u.confirm);
    }

    static void checkPassword(String password, String field) {
        if (password.length() < 6) throw new Err(1000, "Password too short", field);
    }

    void checkEmail(User self, String email) {
        if (!email.matches(EMAIL)) throw new Err(1000, "Invalid email", "email");
        User other = byEmail(email);
        if (other != null && other != self) throw new Err(3008, "Email taken", "email");
    }

    void checkUsername(User self, String username) {
        if (username.isBlank()) throw new Err(1000, "Username required", "username");
        if (users.values().stream().anyMatch(o -> o != self && o.f.path("username").asText().equalsIgnoreCase(username)))
            throw new Err(3008, "Username taken", "username");
    }

    ObjectNode registration(Conn c, JsonNode d) {
        String email = d.path("email").asText().trim(), username = d.path("username").asText().trim();
        List<String> invalid = new ArrayList<>();
        if (!email.matches(EMAIL)) invalid.add("email");
        if (d.path("password").asText().length() < 6) invalid.add("password");
        if (username.isEmpty()) invalid.add("username");
        if (!invalid.isEmpty()) throw new Err(1000, "Invalid value", invalid.toArray(String[]::new));
        checkEmail(null, email);
        checkUsername(null, username);
        User u = new User(++ids);
        u.password = d.path("password").asText();
        u.f.put("email", email).put("username", username).put("avatar", "").putNull("publish_key")
                .put("first_name", "").put("last_name", "").put("email_confirmed", false)
                .put("update_date", System.currentTimeMillis()).put("category", 0).put("superadmin", 0)
                .put("hide_email", false).put("hide_search", false).put("key_upload", 0).put("locale", "")
                .put("theme", 0).put("txtsize", false).put("push", true).put("fcm_token", "").put("version", 1);
        users.put(u.id, u);
        newConfirmCode(u);
        return login(c, u);
    }

    ObjectNode auth(Conn c, JsonNode d) {
        User u = byEmail(d.path("email").asText().trim());
        if (u == null || !u.password.equals(d.path("password").asText())) throw new Err(3003, "Wrong email or password");
        return login(c, u);
    }

    ObjectNode refresh(Conn c, JsonNode d) {
        User u = users.get(d.path("user_id").asLong());
        String old = u == null ? null : u.refresh.remove(d.path("refresh_token").asText());
        if (old == null) throw new Err(3006, "Invalid refresh token");
        u.access.remove(old);
        return login(c, u);
    }

    ObjectNode forgot(JsonNode d) {
        User u = byEmail(d.path("email").asText().trim());
        if (u == null) throw new Err(1000, "Unknown email", "email");
        // The reset link carries base64 JSON with the link's expiry (ms), which the app checks first.
        u.forgot = java.util.Base64.getEncoder().encodeToString(obj("expired", System.currentTimeMillis() + 86_400_000L,
                "code", code()).toString().getBytes(StandardCharsets.UTF_8));
        System.out.println("stand-in: forgot code for " + u.f.path("email").asText() + ": " + u.forgot);
        return ok();
    }

    ObjectNode reset(JsonNode d) {
        String code = d.path("forgot_code").asText();
        User u = users.values().stream().filter(o -> code.equals(o.forgot)).findFirst()
                .orElseThrow(() -> new Err(1000, "Invalid code", "forgot_code"));
        checkPassword(d.path("new_password").asText(), "new_password");
        u.password = d.path("new_password").asText();
        u.forgot = null;
        u.access.clear();
        u.refresh.clear();
        return ok();
    }

    ObjectNode confirmAgain(User u) {
        if (!u.f.path("email_confirmed").asBoolean()) newConfirmCode(u);
        return ok();
    }

    synchronized boolean confirm(String code) {
        User u = users.values().stream().filter(o -> code.equals(o.confirm)).findFirst().orElse(null);
        if (u == null) return false;
        u.confirm = null;
        u.f.put("email_confirmed", true).put("update_date", System.currentTimeMillis());
        info(List.of(u.id), null, 12, obj("user_id", u.id));
        return true;
    }

    static ObjectNode pick(User u, List<String> keys) {
        ObjectNode o = M.createObjectNode();
        keys.forEach(k -> o.set(k, u.f.get(k)));
        return o;
    }

    static ObjectNode profile(User u) {
        return pick(u, PROFILE).put("user_id", u.id);
    }

    static ObjectNode publicProfile(User u) {
        ObjectNode o = pick(u, PUBLIC).put("user_id", u.id);
        if (!u.f.path("hide_email").asBoolean()) o.set("email", u.f.get("email"));
        return o;
    }

    ObjectNode updateProfile(Conn c, User u, JsonNode d) {
        // The app's password change sends old_password with the new one as "password".
        String newPassword = d.has("new_password") ? d.path("new_password").asText()
                : d.has("old_password") ? d.path("password").asText() : null;
        if (newPassword != null) {
            if (!u.password.equals(d.path("old_password").asText())) throw new Err(3003, "Wrong password", "old_password");
            checkPassword(newPassword, "new_password");
        }
        if (d.has("email")) checkEmail(u, d.path("email").asText().trim());
        if (d.has("username")) checkUsername(u, d.path("username").asText().trim());
        if (newPassword != null) u.password = newPassword;
        if (d.has("email") && !d.path("email").asText().trim().equalsIgnoreCase(u.f.path("email").asText())) {
            u.f.put("email", d.path("email").asText().trim()).put("email_confirmed", false);
            newConfirmCode(u);
        }
        for (String k : List.of("username", "first_name", "last_name", "publish_key", "hide_email", "hide_search"))
            if (d.has(k)) u.f.set(k, d.get(k));
        if (d.has("publish_key")) u.f.put("key_upload", System.currentTimeMillis() / 1000);
        u.f.put("update_date", System.currentTimeMillis());
        info(List.of(u.id), c, 12, obj("user_id", u.id));
        return profile(u);
    }

    ObjectNode updateSettings(User u, JsonNode d) {
        for (String k : List.of("locale", "theme", "txtsize", "push", "hide_email", "hide_search", "fcm_token"))
            if (d.has(k)) u.f.set(k, d.get(k));
        return pick(u, SETTINGS);
    }

    ObjectNode profiles(User u, JsonNode d) {
        long since = d.path("last_update").asLong();
        ArrayNode out = M.createArrayNode();
        for (long id : longs(d.path("users_id"))) {
            User o = users.get(id);
            if (o != null && o.f.path("update_date").asLong() > since) out.add(publicProfile(o));
        }
        return obj("profiles", out);
    }

    ObjectNode find(User u, JsonNode d) {
        String q = d.path("find_str").asText().trim().toLowerCase();
        ArrayNode out = M.createArrayNode();
        for (User o : users.values()) {
            if (o == u || q.isEmpty() || o.f.path("hide_search").asBoolean()) continue;
            if (Stream.of("email", "username").anyMatch(k -> o.f.path(k).asText().toLowerCase().contains(q))) out.add(publicProfile(o));
        }
        return obj("profiles", out);
    }

    ObjectNode contact(User u, long other, boolean add) {
        existing(other);
        if (add ? u.contacts.add(other) : u.contacts.remove(other)) u.contactsChanged = System.currentTimeMillis();
        return ok();
    }

    ObjectNode keyStep(Conn c, User u, JsonNode d) {
        info(List.of(u.id), c, 9, obj("action", d.path("action").asText(), "device_id", d.path("device_id").asText()));
        return ok();
    }

    ObjectNode transferKey(Conn c, User u, JsonNode d) {
        push(List.of(u.id), c, "receive_key", obj("encrypted_key", d.path("encrypted_key").asText()));
        return ok();
    }

    ObjectNode clearFcm(User u, JsonNode d) {
        if (u.f.path("fcm_token").asText().equals(d.path("fcm_token").asText())) u.f.put("fcm_token", "");
        return ok();
    }

    // ---- groups (group 0 is each user's contacts)

    boolean inGroup(User u, long groupId) {
        Group g = groups.get(groupId);
        return groupId == 0 || g != null && !g.deleted && g.perms.containsKey(u.id);
    }

    Group group(User u, long groupId, boolean admin) {
        Group g = groups.get(groupId);
        if (g == null || g.deleted || groupId == 0) throw new Err(4001, "No such group", "group_id");
        if (!g.perms.containsKey(u.id)) throw new Err(4005, "Not a group member", "group_id");
        if (admin && g.perms.get(u.id) != 1) throw new Err(4002, "Not a group admin", "group_id");
        return g;
    }

    ObjectNode groupJson(User u, Group g) {
        if (g.id == 0) {
            ArrayNode contacts = M.createArrayNode();
            u.contacts.forEach(id -> contacts.add(obj("user_id", id, "user_role", "contact", "weight", 0)));
            return obj("group_id", 0, "name", g.name, "contacts", contacts);
        }
        ArrayNode members = M.createArrayNode();
        g.perms.forEach((id, p) -> members.add(obj("user_id", id, "user_role", id == g.owner ? "owner" : "member", "permission", p, "weight", 0)));
        return obj("group_id", g.id, "name", g.name, "owner_id", g.owner, "display_chat", false,
                "last_incoming_message", g.lge, "users", members);
    }

    void groupChanged(Conn c, Group g) {
        g.lge = System.currentTimeMillis();
        info(g.perms.keySet(), c, 11, obj("group_id", g.id));
    }

    ObjectNode createGroup(Conn c, User u, JsonNode d) {
        String name = d.path("name").asText().trim();
        if (name.isEmpty()) throw new Err(1000, "Name required", "name");
        Group g = new Group(++ids, name, u.id);
        g.perms.put(u.id, 1);
        for (long id : longs(d.path("users_id"))) g.perms.putIfAbsent(existing(id).id, 0);
        groups.put(g.id, g);
        groupChanged(c, g);
        return obj("group_id", g.id, "name", g.name, "owner_id", g.owner, "display_chat", false,
                "last_incoming_message", 0, "users", M.valueToTree(g.perms.keySet()));
    }

    ObjectNode addGroupUser(Conn c, User u, JsonNode d) {
        Group g = group(u, d.path("group_id").asLong(), true);
        if (g.perms.putIfAbsent(existing(d.path("add_user_id").asLong()).id, 0) != null)
            throw new Err(4004, "Already a member", "add_user_id");
        groupChanged(c, g);
        return ok();
    }

    ObjectNode delGroupUser(Conn c, User u, JsonNode d) {
        Group g = group(u, d.path("group_id").asLong(), false);
        long who = d.path("del_user_id").asLong();
        if (who != u.id && g.perms.get(u.id) != 1) throw new Err(4002, "Not a group admin", "group_id");
        if (who == g.owner) throw new Err(4006, "The owner stays", "del_user_id");
        if (g.perms.remove(who) == null) throw new Err(4005, "Not a group member", "del_user_id");
        info(List.of(who), c, 10, obj("group_id", g.id, "user_id", who));
        groupChanged(c, g);
        return ok();
    }

    ObjectNode deleteGroup(Conn c, User u, JsonNode d) {
        Group g = group(u, d.path("group_id").asLong(), false);
        if (g.owner != u.id) throw new Err(4003, "Only the owner deletes a group", "group_id");
        g.deleted = true;
        g.lge = System.currentTimeMillis();
        info(g.perms.keySet(), c, 10, obj("group_id", g.id, "user_id", u.id));
        return ok();
    }

    ObjectNode newAdmin(Conn c, User u, JsonNode d) {
        Group g = group(u, d.path("group_id").asLong(), true);
        long who = d.path("admin_user_id").asLong();
        if (!g.perms.containsKey(who)) throw new Err(4005, "Not a group member", "admin_user_id");
        g.perms.put(who, 1);
        groupChanged(c, g);
        return ok();
    }

    ObjectNode getGroups(User u, JsonNode d) {
        ArrayNode out = M.createArrayNode();
        for (long id : longs(d.path("groups_id"))) if (inGroup(u, id)) out.add(groupJson(u, groups.get(id)));
        return obj("groups", out);
    }

    // ---- sync: the map and the records it points at

    ObjectNode map(User u, long since) {
        long now = System.currentTimeMillis();
        ArrayNode map = M.createArrayNode();
        for (Group g : groups.values()) {
            if (g.id != 0 && !g.perms.containsKey(u.id)) continue;
            ArrayNode records = M.createArrayNode();
            for (Ticket t : tickets.values()) {
                if (t.group != g.id || !t.users.contains(u.id) && !t.gone.contains(u.id) || t.lte <= since) continue;
                ArrayNode m = M.createArrayNode();
                for (long id : t.messages)
                    if (messages.get(id).path("create_date").asLong() > since) m.add(obj("mi", id, "cd", messages.get(id).get("create_date")));
                records.add(obj("ti", t.id, "s", t.users.contains(u.id) ? t.status : -1, "tab", t.owner == u.id ? 1 : 0, "lte", t.lte, "m", m));
            }
            map.add(obj("gi", g.id, "lge", g.id == 0 ? u.contactsChanged : g.lge, "s", g.deleted ? 0 : 1, "t", records));
        }
        return obj("map", map, "last_update", now);
    }

    Ticket ticket(User u, long id) {
        Ticket t = tickets.get(id);
        if (t == null || t.status == -1) throw new Err(6002, "No such ticket", "ticket_id");
        if (!t.users.contains(u.id)) throw new Err(5003, "Not a ticket member", "ticket_id");
        return t;
    }

    ObjectNode ticketJson(User u, Ticket t) {
        return obj("ticket_id", t.id, "group_ticket_id", t.number, "group_id", t.group, "status", t.status, "type", t.type,
                "owner_id", t.owner, "key", t.keys.get(u.id), "last_message_user", t.lastUser, "postpone_date", t.postpone,
                "ticket_tab", t.owner == u.id ? 1 : 0, "alarm_date", t.alarm, "update_date", t.lte,
                "users_id", M.valueToTree(t.users), "deleted_users", M.valueToTree(t.gone));
    }

    ObjectNode getTickets(User u, JsonNode d) {
        long since = d.path("last_update").asLong();
        ArrayNode out = M.createArrayNode();
        for (long id : longs(d.path("tickets_id"))) {
            Ticket t = tickets.get(id);
            if (t != null && (t.users.contains(u.id) || t.gone.contains(u.id)) && t.lte > since) out.add(ticketJson(u, t));
        }
        return obj("tickets", out);
    }

    boolean sees(User u, long ticketId) {
        Ticket t = tickets.get(ticketId);
        return t != null && t.users.contains(u.id);
    }

    ObjectNode getMessages(User u, JsonNode d) {
        ArrayNode out = M.createArrayNode();
        for (long id : longs(d.path("messages_id"))) {
            ObjectNode m = messages.get(id);
            if (m != null && sees(u, m.path("ticket_id").asLong())) out.add(m);
        }
        return obj("messages", out);
    }

    ObjectNode getAttachments(User u, JsonNode d) {
        ArrayNode out = M.createArrayNode();
        for (long id : longs(d.path("tickets_id"))) {
            if (!sees(u, id)) continue;
            ArrayNode list = M.createArrayNode();
            attachments.values().stream().filter(a -> a.path("ticket_id").asLong() == id && a.path("message_id").asLong() > 0).forEach(list::add);
            out.add(obj("ticket_id", id, "attachments", list));
        }
        return obj("tickets", out);
    }

    // ---- tickets and messages

    ObjectNode event(Ticket t, User actor) {
        return obj("ticket_id", t.id, "group_id", t.group, "group_ticket_id", t.number, "user_id", actor.id,
                "userName", actor.f.path("username").asText());
    }

    /** Stores a message (idempotent per user and sync_string) and binds the caller's uploads to it. */
    ObjectNode message(User u, Ticket t, JsonNode d) {
        String sync = u.id + ":" + d.path("sync_string").asText();
        if (syncStrings.containsKey(sync)) return messages.get(syncStrings.get(sync));
        long now = System.currentTimeMillis();
        ArrayNode files = M.createArrayNode();
        for (long file : longs(d.path("attachments"))) {
            ObjectNode a = attachments.get(file);
            if (a == null || a.path("user_id").asLong() != u.id || a.path("message_id").asLong() != 0)
                throw new Err(1000, "Unknown attachment " + file, "attachments");
            files.add(a);
        }
        if (d.path("message_text").asText().isEmpty() && files.isEmpty()) throw new Err(1000, "Empty message", "message_text");
        long id = ++ids;
        ObjectNode m = obj("message_id", id, "text", d.path("message_text").asText(), "type", 0, "create_date", now,
                "ticket_id", t.id, "user_id", u.id, "mentions_id", d.path("mentions").isArray() ? d.get("mentions") : M.createArrayNode(),
                "attachments", files);
        files.forEach(a -> ((ObjectNode) a).put("message_id", id).put("ticket_id", t.id));
        messages.put(id, m);
        syncStrings.put(sync, id);
        t.messages.add(id);
        t.lte = now;
        t.lastUser = u.id;
        return m;
    }

    ObjectNode createTicket(Conn c, User u, JsonNode d) {
        long groupId = d.path("group_id").asLong();
        if (!inGroup(u, groupId)) throw new Err(4005, "Not a group member", "group_id");
        String sync = u.id + ":" + d.path("sync_string").asText();
        if (syncStrings.containsKey(sync)) {
            ObjectNode m = messages.get(syncStrings.get(sync));
            Ticket t = tickets.get(m.path("ticket_id").asLong());
            return ticketJson(u, t).put("message_id", m.path("message_id").asLong());
        }
        Group g = groups.get(groupId);
        Ticket t = new Ticket(++ids, ++g.numbers, groupId, u.id);
        t.users.add(u.id);
        for (long id : longs(d.path("users_id"))) {
            if (groupId != 0 && !g.perms.containsKey(existing(id).id)) throw new Err(5000, "Not in the group", "users_id");
            t.users.add(existing(id).id);
        }
        d.path("keys").fields().forEachRemaining(e -> t.keys.put(Long.parseLong(e.getKey()), e.getValue().asText()));
        t.type = t.keys.isEmpty() ? 0 : 1;
        t.alarm = d.path("alarm_date").asLong();
        tickets.put(t.id, t);
        ObjectNode m = message(u, t, d);
        scheduleAlarm(t);
        info(t.users, c, 2, event(t, u).put("message_id", m.path("message_id").asLong()));
        return ticketJson(u, t).put("message_id", m.path("message_id").asLong());
    }

    ObjectNode createMessage(Conn c, User u, JsonNode d) {
        Ticket t = ticket(u, d.path("ticket_id").asLong());
        ObjectNode m = message(u, t, d);
        if (t.status == 6) t.status = 0; // deferred until the next message: this one brings the ticket back
        info(t.users, c, 1, event(t, u).put("message_id", m.path("message_id").asLong()));
        return m;
    }

    ObjectNode updateTicket(Conn c, User u, JsonNode d) {
        Ticket t = ticket(u, d.path("ticket_id").asLong());
        int status = d.path("new_status").asInt();
        if (status == -1 && t.owner != u.id) throw new Err(5003, "Only the owner closes a ticket", "ticket_id");
        t.status = status;
        t.lte = System.currentTimeMillis();
        if (d.has("postpone_date")) t.postpone = d.path("postpone_date").asLong();
        int type = status == -1 ? -1 : status == 3 || status == 4 ? status : d.has("postpone_date") ? 8 : 0;
        if (type != 0) info(t.users, c, type, event(t, u));
        return ticketJson(u, t).put("result", "OK"); // the status steps go on only on result OK
    }

    ObjectNode deleteTicket(Conn c, User u, JsonNode d) {
        Ticket t = ticket(u, d.path("ticket_id").asLong());
        if (t.owner != u.id) throw new Err(5003, "Only the owner deletes a ticket", "ticket_id");
        t.status = -1;
        t.lte = System.currentTimeMillis();
        info(t.users, c, -1, event(t, u));
        return ok();
    }

    ObjectNode addTicketUser(Conn c, User u, JsonNode d) {
        Ticket t = ticket(u, d.path("ticket_id").asLong());
        User who = existing(d.path("add_user_id").asLong());
        if (t.group != 0 && !groups.get(t.group).perms.containsKey(who.id)) throw new Err(5000, "Not in the group", "add_user_id");
        if (!t.users.add(who.id)) throw new Err(5004, "Already a member", "add_user_id");
        t.gone.remove(who.id);
        if (d.hasNonNull("key")) t.keys.put(who.id, d.path("key").asText());
        t.lte = System.currentTimeMillis();
        info(List.of(who.id), c, 2, event(t, u));
        return announce(t, u, obj("action", "add_user", "user_id", who.id));
    }

    ObjectNode delTicketUser(Conn c, User u, JsonNode d) {
        Ticket t = ticket(u, d.path("ticket_id").asLong());
        long who = d.path("del_user_id").asLong();
        if (who != u.id && t.owner != u.id) throw new Err(5003, "Only the owner removes members", "del_user_id");
        if (who == t.owner) throw new Err(5001, "The owner stays", "del_user_id");
        if (!t.users.remove(who)) throw new Err(5006, "Not a ticket member", "del_user_id");
        t.gone.add(who);
        t.keys.remove(who);
        t.lte = System.currentTimeMillis();
        info(List.of(who), c, -1, event(t, u));
        // Removing a member reads the announcement, leaving reads result OK.
        return announce(t, u, obj("action", who == u.id ? "exit_user" : "del_user", "user_id", who)).deepCopy().put("result", "OK");
    }

    ObjectNode setAlarm(Conn c, User u, JsonNode d) {
        Ticket t = ticket(u, d.path("ticket_id").asLong());
        t.alarm = d.path("alarm_date").asLong();
        t.lte = System.currentTimeMillis();
        scheduleAlarm(t);
        ObjectNode m = announce(t, u, obj("action", "alarmStart", "alarm_date", t.alarm));
        info(t.users, c, 13, event(t, u).put("alarm_date", t.alarm).put("message_id", m.path("message_id").asLong()));
        return m;
    }

    /** A change of the ticket told in the ticket itself: a system message (type 1) whose text is the announcement. */
    ObjectNode announce(Ticket t, User u, ObjectNode announcement) {
        long id = ++ids;
        ObjectNode m = obj("message_id", id, "text", announcement.toString(), "type", 1, "create_date", t.lte, "ticket_id", t.id,
                "user_id", u.id, "mentions_id", M.createArrayNode(), "attachments", M.createArrayNode());
        messages.put(id, m);
        t.messages.add(id);
        return m;
    }

    /** Tells the members when a ticket's deadline (alarm_date, ms) has come, unless it moved meanwhile. */
    void scheduleAlarm(Ticket t) {
        long alarm = t.alarm;
        if (alarm <= 0) return;
        User owner = users.get(t.owner);
        timer.schedule(() -> {
            synchronized (this) {
                if (t.alarm == alarm && t.status != -1) info(t.users, null, 14, event(t, owner));
            }
        }, Math.max(0, alarm - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
    }

    // ---- drafts: one per user, group and ticket

    ObjectNode setDraft(Conn c, User u, JsonNode d) {
        long group = d.path("group_id").asLong(), ticket = d.path("ticket_id").asLong();
        drafts.put(u.id + ":" + group + ":" + ticket, obj("group_id", group, "ticket_id", ticket, "data", d.path("data").asText(),
                "user_ids", d.path("user_ids").isArray() ? d.get("user_ids") : M.createArrayNode(),
                "attachment_ids", d.path("attachment_ids").isArray() ? d.get("attachment_ids") : M.createArrayNode(),
                "update_date", System.currentTimeMillis()));
        info(List.of(u.id), c, 7, obj("group_id", group, "ticket_id", ticket));
        return ok();
    }

    ObjectNode getDrafts(User u, JsonNode d) {
        ArrayNode out = M.createArrayNode();
        drafts.forEach((k, v) -> {
            if (k.startsWith(u.id + ":") && (!d.has("group_id") || v.path("group_id").asLong() == d.path("group_id").asLong())) out.add(v);
        });
        return obj("drafts", out);
    }

    ObjectNode delDraft(Conn c, User u, JsonNode d) {
        long group = d.path("group_id").asLong(), ticket = d.path("ticket_id").asLong();
        drafts.remove(u.id + ":" + group + ":" + ticket);
        info(List.of(u.id), c, 7, obj("group_id", group, "ticket_id", ticket));
        return ok();
    }

    // ---- the HTTPS side, and the WebSocket upgrade on the same port

    final class Endpoint extends WebSocketServlet {
        @Override
        public void configure(WebSocketServletFactory factory) {
            factory.getPolicy().setIdleTimeout(600_000);
            factory.getPolicy().setMaxTextMessageSize(16 << 20);
            factory.setCreator((request, response) -> new Conn(request.getHeader("Host")));
        }

        @Override
        protected void doGet(HttpServletRequest q, HttpServletResponse r) throws IOException {
            if (q.getRequestURI().equals("/confirm")) {
                boolean done = q.getParameter("code") != null && confirm(q.getParameter("code"));
                r.setStatus(done ? 200 : 404);
                r.setContentType("text/html; charset=utf-8");
                r.getWriter().print(done ? "<p>Email confirmed.</p>" : "<p>Unknown or used code.</p>");
                return;
            }
            byte[] body;
            synchronized (StandInServer.this) {
                body = files.get(q.getRequestURI());
            }
            if (body == null) {
                r.sendError(404);
                return;
            }
            String type = URLConnection.guessContentTypeFromName(q.getRequestURI());
            r.setContentType(type == null ? "application/octet-stream" : type);
            r.setContentLength(body.length);
            r.getOutputStream().write(body);
        }

        @Override
        protected void doPost(HttpServletRequest q, HttpServletResponse r) throws IOException {
            JsonNode reply;
            try {
                reply = upload(q, q.getHeader("Host"));
            } catch (Err e) {
                reply = e.json();
            } catch (Exception e) {
                reply = new Err(1000, "Bad upload: " + e.getMessage()).json();
            }
            r.setContentType("application/json; charset=utf-8");
            r.getWriter().print(reply);
        }
    }

    JsonNode upload(HttpServletRequest q, String host) throws Exception {
        String path = q.getRequestURI();
        boolean avatar = path.equals("/api/v1/user/upload_avatar");
        if (!avatar && !path.equals("/api/v1/message/upload_attachment")) throw new Err(1003, "Unknown path " + path);
        Part file = q.getPart(avatar ? "avatar" : "file");
        if (file == null) throw new Err(1000, "No file", avatar ? "avatar" : "file");
        byte[] bytes = file.getInputStream().readAllBytes();
        Part preview = q.getPart("preview");
        byte[] previewBytes = preview == null ? null : preview.getInputStream().readAllBytes();
        synchronized (this) {
            User u = user(Long.parseLong(q.getParameter("user_id")), q.getParameter("token"));
            if (avatar) {
                String at = "/uploads/avatars/" + u.id + ".jpg";
                files.put(at, bytes);
                u.f.put("avatar", at).put("update_date", System.currentTimeMillis());
                info(List.of(u.id), null, 12, obj("user_id", u.id));
                return ok();
            }
            // Files of a ticket still to be created come with an id the server does not know yet.
            long t = Long.parseLong(q.getParameter("ticket_id"));
            if (tickets.containsKey(t)) ticket(u, t);
            ObjectNode a = stored(u, t, host, file.getSubmittedFileName(), bytes, q.getParameter("property"));
            if (preview != null) a.set("preview", stored(u, t, host, preview.getSubmittedFileName(), previewBytes, q.getParameter("preview_property")));
            attachments.put(a.path("attachment_id").asLong(), a);
            return a;
        }
    }

    ObjectNode stored(User u, long ticketId, String host, String name, byte[] bytes, String property) throws IOException {
        long id = ++ids;
        name = name == null || name.isBlank() ? "file" + id : name;
        String at = "/uploads/files/" + id + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
        files.put(at, bytes);
        return obj("attachment_id", id, "name", name, "path", "https://" + host + at, "size", bytes.length,
                "property", property == null ? M.createObjectNode() : M.readTree(property), "add_date", System.currentTimeMillis(),
                "user_id", u.id, "ticket_id", ticketId, "message_id", 0);
    }
}
