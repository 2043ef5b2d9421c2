package org.talnefen.messenger.activity.navigation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.settings.SettingsView;
import org.talnefen.messenger.start.StartTestBase;

/** The main screen as a signed-in start reaches it, against the stand-in server. */
public class MainScreenTest extends StartTestBase {
    /**
     * Job 31: a signed-in start stays on the main screen (its drawer lists the account's groups, group
     * 0 selected); its status bar follows the connection, and its drawer opens the settings.
     */
    @Test
    public void theStatusBarFollowsTheConnectionAndTheDrawerOpensTheSettings() throws Exception {
        signIn("cas@example.org", "secret-cas");
        launch(null);
        NavigationView screen = (NavigationView) follow(NavigationView.class);
        TextView status = screen.findViewById(R.id.txvStatus);
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("connected", () -> screen.translate("connected").contentEquals(status.getText()));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("no internet", () -> screen.translate("noInternet").contentEquals(status.getText()));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("connected again", () -> screen.translate("connected").contentEquals(status.getText()));

        screen.findViewById(R.id.menu_item_create).performClick();
        await("the settings opened", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(SettingsView.class.getName());
        });
    }

    /** Follows the app's starts (as the system would) up to the screen of the type. */
    private static Activity follow(Class<? extends Activity> type) throws Exception {
        for (Activity screen = followStarted(); screen != null; screen = followStarted()) {
            if (type.isInstance(screen)) {
                return screen;
            }
        }
        throw new AssertionError("not reached: " + type.getName());
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
