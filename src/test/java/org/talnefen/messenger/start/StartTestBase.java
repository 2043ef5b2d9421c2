package org.talnefen.messenger.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.settings2.AppSettings;
import stubs.server.StandInServer;

/**
 * The start as the tests drive it: one stand-in server for the run (its certificate trusted by the
 * platform, as a device would trust the real backend's), Robolectric creating App from the manifest,
 * the app's settings pointing at the server, and the manifest's launcher (MainActivity) started.
 */
@RunWith(AppTestRunner.class)
public abstract class StartTestBase {
    protected static final StandInServer server = startServer();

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

    /** Makes the server's certificate the one the platform trusts (default trust store and SSL context). */
    private static void trust(X509Certificate certificate) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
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
        settings().setServerAddress("127.0.0.1:" + server.port());
    }

    protected static AppSettings settings() {
        return KoinJavaComponent.get(AppSettings.class);
    }

    /** Starts the manifest's launcher activity with the intent (MAIN/LAUNCHER when null) and lets the main thread settle. */
    @SuppressWarnings("unchecked")
    protected static Activity launch(Intent intent) throws ClassNotFoundException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent == null ? launcher : intent).setup();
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
        Activity activity = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }
}
