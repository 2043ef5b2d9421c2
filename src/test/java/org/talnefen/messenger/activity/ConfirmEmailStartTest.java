package org.talnefen.messenger.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RuntimeEnvironment;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.start.StartTestBase;

import app.theme.api.ThemeResolver;

/**
 * Job 12: the main screen's status bar tells a new account to confirm its email; the confirm?code=
 * link of the confirmation mail opens the app, which confirms it, and the bar no longer asks.
 */
public class ConfirmEmailStartTest extends StartTestBase {
    @Test
    public void theMailedLinkConfirmsTheEmail() throws Exception {
        signIn("tess@example.org", "password-1");
        // The device is online: Android's sticky connectivity broadcast, which the app's monitor gets as it registers.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        String askToConfirm = KoinJavaComponent.get(ThemeResolver.class).getString("confirm_email");
        Activity main = mainScreen(launch(null));
        waitUntil("the bar asks to confirm", () -> askToConfirm.equals(status(main)));

        String link = "https://127.0.0.1:" + server.port() + "/confirm?code=" + server.confirmCode("tess@example.org");
        Activity opened = mainScreen(deliver(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)));
        waitUntil("the server took the code", () -> server.confirmCode("tess@example.org") == null);
        waitUntil("the bar no longer asks", () -> settings().isEmailConfirmed() && status(opened) == null);
    }

    private static Activity mainScreen(Activity launched) throws Exception {
        assertEquals(MainActivity.class, launched.getClass());
        Activity screen = followStarted();
        while (screen != null && !(screen instanceof NavigationView)) {
            screen = followStarted();
        }
        assertEquals(NavigationView.class, screen.getClass());
        return screen;
    }

    private static String status(Activity main) {
        View bar = main.findViewById(R.id.connection_status_bar);
        return bar.findViewById(R.id.rltContainer).isShown() ? String.valueOf(((TextView) bar.findViewById(R.id.txvStatus)).getText()) : null;
    }
}
