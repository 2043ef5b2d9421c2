package org.talnefen.messenger.activity.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.talnefen.messenger.R;
import org.talnefen.messenger.start.StartTestBase;

/**
 * The first run unpacks the intro's videos and opens the sign-up screen on them; once the intro
 * plays (its video shown) its skip shows, and skipping it ends the first run: the form replaces the video and the skip.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntroTest extends StartTestBase {
    @Test
    public void theFirstRunPlaysTheUnpackedIntroAndSkipEndsIt() throws Exception {
        launch(null);
        Activity screen = followStarted();
        assertEquals(NewSignUpView.class, screen.getClass());
        assertTrue(new File(screen.getFilesDir(), "pres1.mp4").length() > 0);
        assertFalse(settings().isPresentationShown());
        assertTrue(settings().isFirstRun());

        View skip = screen.findViewById(R.id.interactive_button_skip);
        waitUntil("the intro playing, its skip shown", () -> skip.getVisibility() == View.VISIBLE);
        View video = screen.findViewById(R.id.interactive_video_view);
        assertTrue(video.isShown());
        skip.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertFalse(settings().isFirstRun());
        // The sign-up form takes the intro's place: the video and its skip are gone.
        assertTrue(screen.findViewById(R.id.editUsernameSignup).isShown());
        assertFalse(skip.isShown() || video.isShown());
    }
}
