package org.talnefen.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.start.StartTestBase;

import app.theme.api.ThemeResolver;

/**
 * The main screen's status bar tells a new account to confirm its email; the confirm?code=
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
        // A main screen opened after that does not ask either.
        Activity later = mainScreen(launch(null));
        waitUntil("the later screen's bar does not ask", () -> status(later) == null);
    }

    /** A tap on the bar mails a new link: the bar says so and takes no tap until, five minutes on, it asks again. */
    @Test
    public void aTapOnTheBarMailsALinkAndTheBarAsksAgainAfterFiveMinutes() throws Exception {
        signIn("uma@example.org", "password-1");
        settings().setEmailConfirmed(false); // as the profile of an earlier start left it
        ThemeResolver texts = KoinJavaComponent.get(ThemeResolver.class);
        Activity main = mainScreen(launch(null));
        waitUntil("the bar asks to confirm", () -> texts.getString("confirm_email").equals(status(main)));
        String mailed = server.confirmCode("uma@example.org");

        View bar = main.findViewById(R.id.connection_status_bar);
        bar.performClick();
        waitUntil("the link sent", () -> texts.getString("confirm_email_link_sent").equals(status(main)));
        assertNotEquals(mailed, server.confirmCode("uma@example.org"));
        assertFalse(bar.hasOnClickListeners());

        // Five minutes on: the looper's clock moves, and the send time moves back by as much for the wall clock the app reads.
        settings().setLastConfirmationSentTime(settings().getLastConfirmationSentTime() - 300_000L);
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        waitUntil("the bar asks again", () -> texts.getString("confirm_email").equals(status(main)) && bar.hasOnClickListeners());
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
        View container = bar.findViewById(R.id.rltContainer);
        // A bar made while online is hidden at no height.
        return container.isShown() && container.getHeight() > 0 ? String.valueOf(((TextView) bar.findViewById(R.id.txvStatus)).getText()) : null;
    }
}
