package org.talnefen.messenger.activity.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.talnefen.messenger.R;
import org.talnefen.messenger.start.StartTestBase;

/** Job 5: the first run opens the sign-up screen on its intro; skipping it ends the first run. */
public class IntroTest extends StartTestBase {
    @Test
    public void theFirstRunOpensTheIntroAndSkipEndsIt() throws Exception {
        launch(null);
        Activity screen = followStarted();
        assertEquals(NewSignUpView.class, screen.getClass());
        assertFalse(settings().isIntroCompleted());
        assertTrue(settings().isFirstRun());

        screen.findViewById(R.id.interactive_button_skip).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertFalse(settings().isFirstRun());
    }
}
