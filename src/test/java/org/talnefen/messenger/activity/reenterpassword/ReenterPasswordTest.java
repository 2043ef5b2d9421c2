package org.talnefen.messenger.activity.reenterpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Test;
import org.talnefen.messenger.activity.signup.NewSignUpView;
import org.talnefen.messenger.start.StartTestBase;

/**
 * Job 11: with an account whose session is gone the launcher asks for the password again; logging
 * out there (to switch account) clears the account and the launcher then offers the welcome screen.
 */
public class ReenterPasswordTest extends StartTestBase {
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
