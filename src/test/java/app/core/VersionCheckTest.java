/*
 * Serves a fake store page from a local HTTP server and points VersionChecker at it. It runs the
 * check coroutine and counts page fetches and OnUpdateAvailable events. The test moves the
 * last-notice time by writing it straight into shared preferences. start builds Koin, starts the
 * server and registers for events; stop undoes these steps in reverse.
 */
package app.core;

import static app.testing.TestKoin.single;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.context.GlobalContext;
import org.koin.core.module.Module;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.context.ContextProvider;
import app.context.IContextHolder;
import app.di.AppSettingsDefinition;
import app.di.ContextProviderDefinition;
import app.event.model.OnUpdateAvailable;
import app.settings2.AppSettings;
import kotlin.Unit;
import kotlinx.coroutines.Job;

/**
 * The version check reads the store page at most every 3 days (more than 3 whole days
 * since the last update notice) and announces a build newer than this one (264).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VersionCheckTest {
    private HttpServer store;
    private final AtomicInteger fetches = new AtomicInteger();
    private final AtomicInteger updates = new AtomicInteger();
    /**
     * volatile because the server's handler thread reads it while the test thread changes it.
     */
    private volatile String storeVersion = "1.5 (265)";

    @Before
    public void start() throws Exception {
        Module module = new Module(false, false);
        single(module, ContextProvider.class, ContextProviderDefinition.INSTANCE, IContextHolder.class);
        single(module, AppSettings.class, AppSettingsDefinition.INSTANCE);
        ContextFunctionsKt.startKoin(new GlobalContext(), app -> {
            app.modules(module);
            return Unit.INSTANCE;
        });
        KoinJavaComponent.get(ContextProvider.class).setContext(RuntimeEnvironment.getApplication());
        // Port 0 lets the system choose a free port, which is read back below to build the URL.
        store = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        store.createContext("/store", exchange -> {
            fetches.incrementAndGet();
            // storeVersion is read on each request, so changing it changes the next page. The
            // version sits in the last of four hAyfc blocks, after a "Current Version" label.
            byte[] page = ("<html><body><div><div class=\"hAyfc\"></div><div class=\"hAyfc\"></div><div class=\"hAyfc\"></div>"
                    + "<div class=\"hAyfc\"><span>Current Version</span><span><div><span>" + storeVersion
                    + "</span></div></span></div></div></body></html>").getBytes(StandardCharsets.UTF_8);
            // The declared length is the byte count of the page written next.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        store.start();
        // The URL is a static field, so every check in this test reads the local page.
        VersionChecker.storePageUrl = "http://127.0.0.1:" + store.getAddress().getPort() + "/store";
        // Registering lets onUpdateAvailable count the events the check posts.
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        store.stop(0);
        ContextFunctionsKt.stopKoin();
    }

    @Subscribe
    public void onUpdateAvailable(OnUpdateAvailable event) {
        updates.incrementAndGet();
    }

    /**
     * Polls every 10 ms for up to 20 seconds until the check's job is done; the assert fails if it
     * is still running.
     */
    private static void runCheck() throws InterruptedException {
        Job job = CheckVersionCoroutine.check();
        long until = System.currentTimeMillis() + 20000;
        while (!job.isCompleted() && System.currentTimeMillis() < until) {
            Thread.sleep(10);
        }
        assertEquals(true, job.isCompleted());
    }

    /**
     * Stores a last-notice time that lies the given days and hours before now. commit writes it
     * synchronously, before the next check reads it.
     */
    private static void lastNoticeDaysAgo(long days, long hours) {
        long at = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days) - TimeUnit.HOURS.toMillis(hours);
        RuntimeEnvironment.getApplication().getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE).edit()
                .putLong("LAST_UPDATE_NOTIFICATION_SHOWS", at).commit();
    }

    @Test
    public void checksEveryThreeDaysAndAnnouncesANewerBuild() throws Exception {
        // Never noticed before: the page is read, and build 265 is newer.
        runCheck();
        // One fetch and one event, since 265 is newer than 264.
        assertEquals(1, fetches.get());
        assertEquals(1, updates.get());
        // A notice just now, or 3 days 23 hours ago: not due, the store is not asked.
        KoinJavaComponent.get(AppSettings.class).setLastUpdateNotificationShows();
        // A notice just now is not due, so there is no fetch.
        runCheck();
        // 3 days 23 hours is 3 whole days, which is not more than 3, so the check is still not
        // due.
        lastNoticeDaysAgo(3, 23);
        runCheck();
        assertEquals(1, fetches.get());
        // Four days ago: due again; the same build as this one is no update.
        storeVersion = "1.4 (264)";
        lastNoticeDaysAgo(4, 0);
        runCheck();
        assertEquals(2, fetches.get());
        assertEquals(1, updates.get());
    }
}
