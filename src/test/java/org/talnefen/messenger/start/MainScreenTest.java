package org.talnefen.messenger.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.activity.reenterpassword.ReenterPassView;


/**
 * A signed-in start (registered, logged in, intro seen, PIN key stored) opens the main screen and
 * stays there: the token refresh the app sends on the way is accepted, so no re-enter-password
 * screen follows.
 */
public class MainScreenTest extends StartTestBase {
    @Test
    public void aSignedInStartStaysOnTheMainScreen() throws Exception {
        signIn("mia@example.org", "secret-mia");

        launch(null);
        Activity main = null;
        for (Activity screen = followStarted(); screen != null && main == null; screen = followStarted()) {
            main = screen instanceof NavigationView ? screen : null;
        }
        assertTrue("main screen not reached", main instanceof NavigationView);
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            assertNotEquals(ReenterPassView.class.getName(), i.getComponent() == null ? null : i.getComponent().getClassName());
        }
        assertFalse(main.isFinishing());
    }
}
