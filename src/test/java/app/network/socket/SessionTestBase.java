package app.network.socket;

import static app.testing.TestKoin.single;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.context.GlobalContext;
import org.koin.core.module.Module;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.api.RequestScheduler;
import app.chain.api.ChainApi;
import app.chain.api.ChainSession;
import app.context.ContextProvider;
import app.context.IContextHolder;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import app.di.AppEndpointsDefinition;
import app.di.AppSettingsDefinition;
import app.di.ChainApiDefinition;
import app.di.ChainSessionDefinition;
import app.di.ContextProviderDefinition;
import app.di.SessionStoreDefinition;
import app.di.TaskQueueDefinition;
import app.di.TaskServiceDefinition;
import app.message.data.MessageStore;
import app.net.config.AppEndpoints;
import app.network.task2.TaskService;
import app.settings2.AppSettings;
import app.socket.SocketHolder;
import app.socket2.SocketClient;
import app.task.queue.TaskQueue;
import kotlin.Unit;
import stubs.server.StandInServer;

/**
 * The socket session and the server API as App's Koin definitions join them (until App itself starts
 * under the tests), against the stand-in server; the platform trusts the certificates of the stand-in
 * servers a test starts, as a device trusts the real backend's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class SessionTestBase {
    /**
     * Must come before server, because static fields initialise in textual order and startServer
     * stores the shared server's certificate here.
     */
    private static final KeyStore trusted = emptyStore();
    protected static final StandInServer server = startServer(0);

    @Before
    public void startSession() throws Exception {
        // Reapplied per test because another test base may have replaced the JVM trust store
        // since; trust() merges that store back in.
        trust();
        // A fresh module per test, so no singleton survives from the previous test; stopKoin in
        // closeSession discards it.
        Module module = new Module(false, false);
        single(module, ContextProvider.class, ContextProviderDefinition.INSTANCE, IContextHolder.class);
        single(module, AppSettings.class, AppSettingsDefinition.INSTANCE,
                b.app.main.settings.prefs.SharedPreferenceService.class, app.settings.prefs.SharedPreferenceService.class);
        single(module, MessageStore.class, SessionStoreDefinition.INSTANCE);
        single(module, AppEndpoints.class, AppEndpointsDefinition.INSTANCE);
        single(module, TaskService.class, TaskServiceDefinition.INSTANCE);
        single(module, TaskQueue.class, TaskQueueDefinition.INSTANCE);
        single(module, ChainApi.class, ChainApiDefinition.INSTANCE);
        single(module, ChainSession.class, ChainSessionDefinition.INSTANCE);
        ContextFunctionsKt.startKoin(new GlobalContext(), app -> {
            app.modules(module);
            return Unit.INSTANCE;
        });
        get(ContextProvider.class).setContext(RuntimeEnvironment.getApplication());
        // Every test starts aimed at the shared server; tests needing an unreachable address call
        // pointAt again afterwards.
        pointAt(server.port());
    }

    /** Closes the shared socket and drops what the session keeps between runs of the app. */
    @After
    public void closeSession() throws InterruptedException {
        // stopKoin comes last because the steps before it resolve the scheduler through get().
        closeSocket();
        // The cast assumes the TaskQueue definition yields a RequestScheduler and throws
        // ClassCastException otherwise; its request queue is finalized before the scheduler
        // itself.
        RequestScheduler scheduler = (RequestScheduler) get(TaskQueue.class);
        scheduler.requestQueue.finalize();
        scheduler.finalize();
        ContextFunctionsKt.stopKoin();
    }

    /**
     * The shared socket closed, its reading thread (which runs the app's handlers) let finish, and what the
     * session keeps between runs of the app dropped: the session's close() only schedules a poll.
     */
    public static void closeSocket() throws InterruptedException {
        // Prefers the manager's socket and falls back to the shared holder; when both are null
        // only the static reset below runs.
        SocketHolder holder = SocketManager.socket != null ? SocketManager.socket : SocketHolder.sharedInstance;
        WebSocket socket = holder == null ? null : holder.client.webSocket;
        if (holder != null) {
            holder.client.closing = true;
            if (socket != null) {
                socket.disconnect();
            }
            holder.client.finalize();
            // Waits at most five seconds, in 20 ms steps, for the socket to reach CLOSED; after
            // the deadline it continues with the socket in whatever state it reached.
            long end = System.currentTimeMillis() + 5_000;
            while (socket != null && socket.getState() != WebSocketState.CLOSED && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
        }
        // Static state outlives the test instance, so without this reset the next test would
        // inherit a socket, queued requests, response handlers or a nonzero refresh counter.
        SocketHolder.sharedInstance = null;
        SocketManager.socket = null;
        SocketManager.isSocketConnected = false;
        SocketManager.pendingRequests.clear();
        SocketManager.responseHandlers.clear();
        SocketManager.refreshAttempts = 0;
    }

    /**
     * Resolves from the global Koin context, so it works only between startKoin in startSession
     * and stopKoin in closeSession.
     */
    protected static <T> T get(Class<T> type) {
        return KoinJavaComponent.get(type);
    }

    protected static void pointAt(int port) {
        get(AppSettings.class).setServerAddress("127.0.0.1:" + port);
    }

    /**
     * Throws NullPointerException while no socket exists, so callers await SocketManager.socket
     * first.
     */
    protected static SocketClient client() {
        return SocketManager.socket.client;
    }

    /** Registers a user through the server API and keeps the session as the login does. */
    protected static JSONObject signUp(String name) throws Exception {
        Reply reply = new Reply();
        get(ChainApi.class).register(name + "@example.org", "secret-" + name, name, reply, reply);
        // An error answer arrives as an object under an error key, so the getString calls below
        // would throw JSONException and fail the test.
        JSONObject user = reply.await();
        get(MessageStore.class).saveSession(false, user.getString("access_token"), user.getString("refresh_token"),
                user.getLong("expired_access"), name + "@example.org", user.getLong("user_id"), name, "", "");
        get(AppSettings.class).setUserId(user.getLong("user_id"));
        return user;
    }

    protected static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms and fails with the given description after 15 seconds.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** A port nothing listens on (yet). */
    protected static int freePort() throws Exception {
        // Binding port 0 makes the OS pick a free port, which is released when the socket closes,
        // so nothing listens there until a test starts a server on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** A stand-in server on the port, its certificate trusted from now on. */
    protected static StandInServer startServer(int port) {
        try {
            StandInServer started = StandInServer.start(port);
            // A probe handshake whose trust manager accepts any chain captures the server's leaf
            // certificate (chain[0]); no data is sent.
            X509Certificate[] seen = new X509Certificate[1];
            SSLContext probe = SSLContext.getInstance("TLS");
            probe.init(null, new TrustManager[] {new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String type) {}
                public void checkServerTrusted(X509Certificate[] chain, String type) { seen[0] = chain[0]; }
                public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
            }}, null);
            try (SSLSocket socket = (SSLSocket) probe.getSocketFactory().createSocket("127.0.0.1", started.port())) {
                socket.startHandshake();
            }
            synchronized (trusted) {
                // One alias per port, so a server restarted on the same port replaces its earlier
                // certificate.
                trusted.setCertificateEntry("standin-" + started.port(), seen[0]);
            }
            trust();
            return started;
        } catch (Exception e) {
            // Wrapped unchecked because this also runs from a static field initializer, which
            // cannot throw checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Makes the platform (default trust store and SSL context) trust the stand-in servers started
     * here, and keeps the certificates another test base has made trusted.
     */
    private static void trust() throws Exception {
        synchronized (trusted) {
            // A trust store set elsewhere is merged in, unless its path contains session-trust,
            // which marks one of the temp files written below.
            String current = System.getProperty("javax.net.ssl.trustStore");
            if (current != null && new File(current).exists() && !current.contains("session-trust")) {
                KeyStore other = KeyStore.getInstance(System.getProperty("javax.net.ssl.trustStoreType", "PKCS12"));
                try (InputStream in = new FileInputStream(current)) {
                    String password = System.getProperty("javax.net.ssl.trustStorePassword", "");
                    other.load(in, password.toCharArray());
                }
                for (String alias : Collections.list(other.aliases())) {
                    trusted.setCertificateEntry("other-" + alias, other.getCertificate(alias));
                }
            }
            // Each call writes the current set to a new temp file, removed when the JVM exits.
            File file = File.createTempFile("session-trust", ".p12");
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                trusted.store(out, "standin".toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "standin");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            // The in-memory store also becomes the default SSL context and HttpsURLConnection
            // factory, for code that does not reread the system properties.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(trusted);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, factory.getTrustManagers(), null);
            SSLContext.setDefault(context);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        }
    }

    private static KeyStore emptyStore() {
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            return store;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Another device of the user: a plain socket speaking the server's envelope; the data of the answer. */
    protected static JSONObject call(JSONObject user, String method, JSONObject data) throws Exception {
        // Only envelopes whose meta.type is 3 are queued as answers; anything else on this socket
        // is ignored.
        BlockingQueue<JSONObject> replies = new LinkedBlockingQueue<>();
        WebSocket socket = new WebSocketFactory().setVerifyHostname(false).createSocket("wss://127.0.0.1:" + server.port())
                .addListener(new WebSocketAdapter() {
                    @Override
                    public void onTextMessage(WebSocket ws, String text) throws Exception {
                        JSONObject in = new JSONObject(text);
                        if (in.getJSONObject("meta").getInt("type") == 3) {
                            replies.add(in);
                        }
                    }
                }).connect();
        try {
            // Writes user_id and token into the caller's data object, which keeps them afterwards.
            data.put("user_id", user.getLong("user_id")).put("token", user.getString("access_token"));
            socket.sendText(new JSONObject().put("meta", new JSONObject().put("request_id", UUID.randomUUID().toString())
                    .put("type", 0).put("platform", "Android")).put("method", method).put("data", data).toString());
            // Without an answer within ten seconds poll returns null and this throws
            // NullPointerException; the socket is disconnected either way.
            return replies.poll(10, TimeUnit.SECONDS).getJSONObject("data");
        } finally {
            socket.disconnect();
        }
    }

    /** The success and error callbacks of one server call: the first answer either way. */
    protected static final class Reply implements JsonFunction, JsonCallback {
        private final BlockingQueue<JSONObject> answers = new LinkedBlockingQueue<>();

        public Reply() {
        }

        @Override
        public void onSuccess(JSONObject data) {
            // Success and error go into one queue, so await returns whichever comes first.
            answers.add(data);
        }

        @Override
        public void onError(JSONObject error) throws org.json.JSONException {
            // Errors are wrapped under an error key, so callers tell them apart with has("error").
            answers.add(new JSONObject().put("error", error));
        }

        public JSONObject await() throws InterruptedException {
            JSONObject answer = answers.poll(15, TimeUnit.SECONDS);
            assertTrue("no answer from the server", answer != null);
            return answer;
        }

        /**
         * Returns null when nothing arrives within millis; tests use it to check that no second
         * answer came.
         */
        public JSONObject next(long millis) throws InterruptedException {
            return answers.poll(millis, TimeUnit.MILLISECONDS);
        }
    }
}
