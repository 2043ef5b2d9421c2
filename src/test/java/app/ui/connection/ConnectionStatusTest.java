/*
 * Checks how ConnectionStatusManager turns socket states posted on the default EventBus into a
 * ConnectionStatus, reading the email confirmation state from AppSettings. Each test starts Koin
 * with a ContextProvider and a fresh PreferencesStorage as AppSettings, then registers the manager
 * on the bus. The tests change the settings first and post afterwards, so the manager sees the new
 * values.
 */
package app.ui.connection;

import static app.testing.TestKoin.single;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.context.GlobalContext;
import org.koin.core.module.Module;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.talnefen.messenger.view.connectionstatusbar.EmailConfirmationStatusBarView.ConnectionStatus;

import app.context.ContextProvider;
import app.settings.PreferencesStorage;
import app.settings2.AppSettings;
import connection.ConnectionHolder;
import connection.ConnectionState;
import kotlin.Unit;

/**
 * The main screen's connection status: the socket's states reach the status manager on the
 * bus, and once online an unconfirmed email turns the status into the confirmation prompt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectionStatusTest {
    private AppSettings settings;

    @Before
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        settings = new PreferencesStorage();
        Module module = new Module(false, false);
        single(module, ContextProvider.class, (scope, parameters) -> new ContextProvider() {
            public void setContext(Context someContext) {}
            public Context getContext() { return app; }
        });
        single(module, AppSettings.class, (scope, parameters) -> settings);
        ContextFunctionsKt.startKoin(new GlobalContext(), koin -> {
            koin.modules(module);
            return Unit.INSTANCE;
        });
        ConnectionStatusManager.INSTANCE.registerBus();
    }

    @After
    public void stop() {
        ContextFunctionsKt.stopKoin();
    }

    private static ConnectionStatus after(ConnectionState state) {
        EventBus.getDefault().post(new ConnectionHolder(state));
        // The status is read as soon as post returns, so each check relies on the manager handling
        // the event during the post.
        return ConnectionStatusManager.currentStatus;
    }

    @Test
    public void socketStatesBecomeTheBarsStatusAndAConfirmedEmailStaysOnline() {
        settings.setEmailConfirmed(true);
        // With a confirmed email the three socket states map one to one onto OFFLINE, CONNECTING
        // and ONLINE.
        assertEquals(ConnectionStatus.OFFLINE, after(ConnectionState.NO_INTERNET));
        assertEquals(ConnectionStatus.CONNECTING, after(ConnectionState.CONNECTING));
        assertEquals(ConnectionStatus.ONLINE, after(ConnectionState.CONNECTED));
    }

    @Test
    public void onlineWithAnUnconfirmedEmailAsksToConfirmItOrSaysItWasJustSent() {
        settings.setEmailConfirmed(false);
        // A confirmation sent 600000 ms earlier gives CONFIRM_EMAIL, while one sent 60000 ms
        // earlier gives ALREADY_SENT, so the manager's cut-off for a recent send lies between the
        // two.
        settings.setLastConfirmationSentTime(System.currentTimeMillis() - 600000L);
        assertEquals(ConnectionStatus.CONFIRM_EMAIL, after(ConnectionState.CONNECTED));

        settings.setLastConfirmationSentTime(System.currentTimeMillis() - 60000L);
        assertEquals(ConnectionStatus.ALREADY_SENT, after(ConnectionState.CONNECTED));
    }
}
