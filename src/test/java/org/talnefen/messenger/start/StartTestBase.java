package org.talnefen.messenger.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.greenrobot.eventbus.EventBus;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.chain.api.ChainSession;
import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import app.cache.impl.Hasher;
import app.cache.impl.KeystoreCipher;
import app.cache.impl.TestKeyStoreProvider;
import app.chain.api.ChainApi;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import app.di.KoinHolder;
import app.login.LoginPresenter;
import app.login.LoginView;
import app.di.ActivityLifecycleTracker;
import app.settings2.AppSettings;
import org.talnefen.messenger.app.App;
import stubs.server.StandInServer;

/**
 * The start as the tests drive it: one stand-in server for the run (its certificate trusted by the
 * platform, as a device would trust the real backend's), Robolectric creating App from the manifest,
 * the app's settings pointing at the server, and the manifest's launcher (MainActivity) started.
 */
@RunWith(AppTestRunner.class)
public abstract class StartTestBase {
    protected static final StandInServer server = startServer();
    /** The screens this test started, closed at its end. */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    private static StandInServer startServer() {
        try {
            StandInServer server = StandInServer.start(0);
            trust(serverCertificate(server.port()));
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The certificate the server presents (it makes a new one at each start). */
    private static X509Certificate serverCertificate(int port) throws Exception {
        X509Certificate[] seen = new X509Certificate[1];
        SSLContext probe = SSLContext.getInstance("TLS");
        probe.init(null, new TrustManager[] {new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String type) {}
            public void checkServerTrusted(X509Certificate[] chain, String type) { seen[0] = chain[0]; }
            public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
        }}, null);
        try (SSLSocket socket = (SSLSocket) probe.getSocketFactory().createSocket("127.0.0.1", port)) {
            socket.startHandshake();
        }
        return seen[0];
    }

    /**
     * Makes the platform (default trust store and SSL context) trust the server's certificate, besides
     * the ones another test base's stand-in servers have made trusted in this run.
     */
    private static void trust(X509Certificate certificate) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        String current = System.getProperty("javax.net.ssl.trustStore");
        if (current != null && new File(current).exists()) {
            KeyStore other = KeyStore.getInstance(System.getProperty("javax.net.ssl.trustStoreType", "PKCS12"));
            try (InputStream in = new FileInputStream(current)) {
                other.load(in, System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray());
            }
            for (String alias : Collections.list(other.aliases())) {
                store.setCertificateEntry("other-" + alias, other.getCertificate(alias));
            }
        }
        store.setCertificateEntry("standin", certificate);
        File file = File.createTempFile("standin-trust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, "standin".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, factory.getTrustManagers(), null);
        SSLContext.setDefault(context);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    @Before
    public void pointAppAtServer() {
        // The device's key store, which a login's passcode step (and an app PIN) keeps its key in.
        TestKeyStoreProvider.install();
        settings().setServerAddress("127.0.0.1:" + server.port());
        // The store's page that the main screen reads for a newer build: one on this machine (the stand-in server has none), not the real store.
        app.core.VersionChecker.storePageUrl = "https://127.0.0.1:" + server.port() + "/store";
        frescoWithoutNativeCode();
        // The platform keeps the connectivity broadcast sticky: a receiver registered for it hears the network's state at once.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Fresco as App.onCreate sets it up (OkHttp fetcher, SVG decoding and drawables), but without its
     * native code, whose library can't load on the host: Fresco's own options for that (Java memory
     * chunks and transcoder, native code off), as on a device without the library.
     */
    private static void frescoWithoutNativeCode() {
        App application = (App) RuntimeEnvironment.getApplication();
        com.facebook.imagepipeline.core.ImagePipelineConfig.Builder pipeline = com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory.newBuilder(application, KoinHolder.newOkHttpClient())
                .setImageDecoderConfig(com.facebook.imagepipeline.decoder.ImageDecoderConfig.newBuilder()
                        .addDecodingCapability(app.svg.SvgFormatChecker.svgFormat, new app.svg.SvgFormatChecker(), new app.svg.SvgDecoder()).build())
                .setMemoryChunkType(com.facebook.imagepipeline.core.MemoryChunkType.BUFFER_MEMORY);
        com.facebook.drawee.backends.pipeline.Fresco.shutDown();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(application, pipeline.experiment().setNativeCodeDisabled(true).build(),
                com.facebook.drawee.backends.pipeline.DraweeConfig.newBuilder().addCustomDrawableFactory(new app.svg.SvgDrawableFactory()).build(), false);
    }

    /**
     * The end of the test as the end of the process: its screens close and its App leaves the bus, so
     * nothing of it answers the next test's events; the next test's App starts its own Koin.
     */
    @After
    public void endProcess() throws Exception {
        for (ActivityController<? extends Activity> screen : screens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
            }
        }
        screens.clear();
        KoinJavaComponent.get(ChainSession.class).startStatusPolling();
        // Its socket: its reading thread handed this account's late events (a ticket's messages still loading) to the next test's App.
        app.network.socket.SessionTestBase.closeSocket();
        // Its periodic sync (a timer thread that would go on into the next test's Koin).
        KoinJavaComponent.get(app.sync.Syncable.class).stop();
        leaveBus();
        // Its sticky events (the bus keeps the last of each kind: the next test's ticket list took the last loaded ticket of this one from it).
        EventBus.getDefault().removeAllStickyEvents();
        // The ticket list's buckets (static, filled and paged by its loads: a stale page offset hid the next test's tickets; cleared while Koin, which its class needs, still runs).
        app.ticket.list.state.DraftTicketController.ticketBuckets.clear();
        ContextFunctionsKt.stopKoin();
        // The process-wide state a new process starts without.
        App.isFirstLaunch = true;
        App.isEventSubscribed = false;
        App.isSecureViewShown = false;
        ActivityLifecycleTracker.instance = null;
        app.ticket.draft.TicketDraft.instance = null;
        app.core.NetworkStateTracker.networkState = app.core.NetworkStateTracker.lastNetworkState = connection.ConnectionState.NO_INTERNET;
        app.core.NetworkStateTracker.connected = app.core.NetworkStateTracker.receiverRegistered = app.core.NetworkStateTracker.monitoring = false;
        app.core.NetworkStateTracker.networkEventState = 0;
        app.ui.connection.ConnectionStatusManager.currentStatus = org.talnefen.messenger.view.connectionstatusbar.EmailConfirmationStatusBarView.ConnectionStatus.OFFLINE;
        // The status bars of its screens (a screen its test left alive stays registered, and would get the next test's statuses).
        app.ui.connection.ConnectionStatusManager.statusBars.clear();
        // The file provider's roots (kept per authority, under this test's data folder: the next test's files are elsewhere).
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Takes off the bus what this process put on it: the App and the services its Koin made (they
     * register as they are created); singletons of the code (a final INSTANCE or instance of their
     * class, which registers once, as its class loads) stay.
     */
    private static void leaveBus() throws Exception {
        EventBus bus = EventBus.getDefault();
        Field field = EventBus.class.getDeclaredField("typesBySubscriber");
        field.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) field.get(bus)).keySet())) {
            Object instance = null;
            for (String name : new String[] {"INSTANCE", "instance"}) {
                try {
                    Field singleton = subscriber.getClass().getField(name);
                    if (instance == null && java.lang.reflect.Modifier.isFinal(singleton.getModifiers())) {
                        instance = singleton.get(null);
                    }
                } catch (ReflectiveOperationException notASingleton) {
                }
            }
            if (instance != subscriber) {
                bus.unregister(subscriber);
            }
        }
    }

    protected static AppSettings settings() {
        return KoinJavaComponent.get(AppSettings.class);
    }

    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();

    private Object next() throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Object answer = answers.poll(50, TimeUnit.MILLISECONDS);
            if (answer != null) {
                return answer;
            }
        }
        throw new AssertionError("no answer");
    }

    /**
     * A saved valid session, as a user leaves one: an account registered on the stand-in server, signed
     * in through the login screen's presenter, the intro seen and an app PIN's key stored.
     */
    protected void signIn(String email, String password) throws Exception {
        TestKeyStoreProvider.install();
        settings().setPassword(new KeystoreCipher().encrypt(RuntimeEnvironment.getApplication(), new Hasher().hash("1234")));
        registerAccount(email, password);
        LoginView view = (LoginView) Proxy.newProxyInstance(LoginView.class.getClassLoader(), new Class<?>[] {LoginView.class},
                (proxy, method, args) -> { answers.add(method.getName()); return method.getReturnType() == boolean.class ? false : null; });
        new LoginPresenter(view).login(email, password);
        assertEquals("onLoginSuccess", next());
        KoinHolder.getPlaybackController(null).complete();
    }

    /** An account registered on the stand-in server (as another device of the user made it); nothing signed in here. */
    protected void registerAccount(String email, String password) throws Exception {
        ChainSession session = KoinJavaComponent.get(ChainSession.class);
        session.connect();
        long end = System.currentTimeMillis() + 15_000;
        while (!session.isOpen()) {
            assertTrue("no session", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        KoinJavaComponent.get(ChainApi.class).register(email, password, email.substring(0, email.indexOf('@')),
                (JsonFunction) answers::add, (JsonCallback) answers::add);
        next();
    }

    /** Starts the manifest's launcher activity with the intent (MAIN/LAUNCHER when null) and lets the main thread settle. */
    @SuppressWarnings("unchecked")
    protected static Activity launch(Intent intent) throws ClassNotFoundException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent == null ? launcher : intent).setup();
        screens.add(controller);
        idle();
        return controller.get();
    }

    /** Follows the next activity the app started (as the system would) and returns it. */
    @SuppressWarnings("unchecked")
    protected static Activity followStarted() throws ClassNotFoundException {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
        screens.add(controller);
        idle();
        return controller.get();
    }

    /**
     * Hands the result of a screen started for one back to its caller as the system does: the caller,
     * paused while the other screen showed, gets the result and resumes.
     */
    protected static void returnResult(Activity caller, Intent started, int resultCode, Intent data) {
        for (ActivityController<? extends Activity> screen : screens) {
            if (screen.get() == caller) {
                screen.pause();
                shadowOf(caller).receiveResult(started, resultCode, data);
                screen.resume();
            }
        }
        idle();
    }

    /**
     * Delivers the intent as the system would (a link tapped in a mail): to the activity the
     * manifest's intent filters resolve it to, an alias to its target activity.
     */
    @SuppressWarnings("unchecked")
    protected static Activity deliver(Intent intent) throws ClassNotFoundException {
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        assertEquals("activities for " + intent, 1, found.size());
        android.content.pm.ActivityInfo info = found.get(0).activityInfo;
        String name = info.targetActivity != null ? info.targetActivity : info.name;
        ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup();
        screens.add(controller);
        idle();
        return controller.get();
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Lets the main thread run (animations, posted steps, server answers) until the condition holds (15 s at most). */
    protected static void waitUntil(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Types the text into the screen's field as a user does: the field focused, then its text. */
    protected static void typeInto(Activity screen, int field, String text) {
        android.widget.EditText edit = screen.findViewById(field);
        edit.requestFocus();
        edit.setText(text);
    }

    /** The finished screen goes and the one that started it comes back to the front (paused and resumed), as the system does. */
    protected static Activity backFrom(Activity finished) {
        for (int i = screens.size() - 1; i > 0; i--) {
            if (screens.get(i).get() == finished) {
                screens.remove(i).pause().stop().destroy();
                ActivityController<? extends Activity> below = screens.get(i - 1);
                below.pause().resume();
                idle();
                return below.get();
            }
        }
        throw new AssertionError("not a started screen: " + finished);
    }

    /** The screen is made anew with its saved state (the device turned), as the system does; returns the new screen. */
    protected static Activity recreate(Activity screen) {
        for (ActivityController<? extends Activity> controller : screens) {
            if (controller.get() == screen) {
                controller.recreate();
                idle();
                return controller.get();
            }
        }
        throw new AssertionError("not a started screen: " + screen);
    }

    /** The app's process ends (its main-thread loop and lifecycle tracker with it) and a new one starts on the same Application. */
    protected void restartProcess() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        app.mainHandler.removeCallbacksAndMessages(null);
        app.unregisterActivityLifecycleCallbacks(ActivityLifecycleTracker.instance);
        endProcess();
        app.onCreate();
        frescoWithoutNativeCode();
    }

    /** A start that the launcher routes to the PIN screen: the PIN 1234 typed, then the main screen it leads to. */
    protected static org.talnefen.messenger.activity.navigation.NavigationView unlockedMainScreen() throws Exception {
        launch(null);
        org.talnefen.messenger.activity.secure.SecureView lock = followTo(org.talnefen.messenger.activity.secure.SecureView.class);
        for (char digit : "1234".toCharArray()) {
            lock.findViewById(lock.getResources().getIdentifier("secure_key_" + digit, "id", lock.getPackageName())).performClick();
        }
        waitUntil("unlocked", lock::isFinishing);
        return followTo(org.talnefen.messenger.activity.navigation.NavigationView.class);
    }

    /** Taps the main screen toolbar's button that opens the drawer, as a user does. */
    protected static void openDrawer(Activity main) {
        androidx.appcompat.widget.Toolbar toolbar = main.findViewById(org.talnefen.messenger.R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        idle();
    }

    /** A signed-in start followed along the launcher's route to the main screen. */
    protected static org.talnefen.messenger.activity.navigation.NavigationView mainScreen() throws ClassNotFoundException {
        launch(null);
        for (Activity screen = followStarted(); screen != null; screen = followStarted()) {
            if (screen instanceof org.talnefen.messenger.activity.navigation.NavigationView) {
                return (org.talnefen.messenger.activity.navigation.NavigationView) screen;
            }
        }
        throw new AssertionError("main screen not reached");
    }

    /** The list's row that shows the text, the list laid out as a frame would; none while the list is hidden. */
    protected static android.view.View row(androidx.recyclerview.widget.RecyclerView list, String text) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; list.getVisibility() == android.view.View.VISIBLE && i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String texts(android.view.View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof android.widget.TextView) {
            out.append(((android.widget.TextView) view).getText()).append(' ');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Follows the screens the app starts until one of the type (null when it starts none). */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T followTo(Class<T> type) throws ClassNotFoundException {
        for (Activity screen = followStarted(); screen != null; screen = followStarted()) {
            if (type.isInstance(screen)) {
                return (T) screen;
            }
        }
        return null;
    }

    /** An account without a stored key is offered one: "later" goes on to the main screen. */
    protected static void putOffKeyOffer() throws Exception {
        waitUntil("the key offer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity keys = followStarted();
        assertEquals(org.talnefen.messenger.activity.privatekeysettings.PrivateKeySettingsView.class, keys.getClass());
        keys.findViewById(org.talnefen.messenger.R.id.offer_later).performClick();
        idle();
        assertEquals(org.talnefen.messenger.activity.navigation.NavigationView.class, followStarted().getClass());
    }

    /** Whether the view, or one inside it, shows the text. */
    protected static boolean showsText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (showsText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The user leaves the app (home): its started screens pause and stop. */
    protected static void leaveApp() {
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop();
        }
        idle();
    }

    /** The user comes back (the app's icon or recent apps): the screen left in front starts and resumes again. */
    protected static void returnToApp() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isFinishing()) {
                screens.get(i).restart().resume();
                idle();
                return;
            }
        }
    }
}
