package org.talnefen.messenger.activity.reenterpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.activity.signup.NewSignUpView;
import org.talnefen.messenger.start.StartTestBase;

/**
 * Job 11: with an account whose session is gone the launcher asks for the password again; logging
 * out there (to switch account) clears the account and the launcher then offers the welcome screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReenterPasswordTest extends StartTestBase {
    /** The session lost right after a login, before any profile sync: the login's email is asked for its password again. */
    @Test
    public void theLoginsEmailSignsInAgainAfterALostSession() throws Exception {
        signIn("ida@example.org", "password-1");
        settings().setPassword(null);
        launch(null);
        ReenterPassView screen = (ReenterPassView) followStarted();
        assertEquals("ida@example.org", screen.getEmail());

        typeInto(screen, R.id.editPassword, "password-1");
        screen.findViewById(R.id.password_forgot_connect_button).performClick();
        waitUntil("signed in again", screen::isFinishing);
        assertEquals(NavigationView.class, followStarted().getClass());
    }

    @Test
    public void aLostSessionAsksForThePasswordAndLogoutSwitchesAccount() throws Exception {
        settings().setIntroCompleted(true);
        settings().setIsAuthorized(true);
        settings().setEmail("gus@example.org");
        launch(null);
        ReenterPassView screen = (ReenterPassView) followStarted();
        assertEquals("gus@example.org", screen.getEmail());

        screen.presenter.onLogout();
        idle();

        assertFalse(settings().hasAccount());
        Activity main = followStarted();
        assertEquals(org.talnefen.messenger.activity.MainActivity.class, main.getClass());
        assertEquals(NewSignUpView.class, followStarted().getClass());
    }
}
