package org.talnefen.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.talnefen.messenger.activity.reenterpassword.ReenterPassView;
import org.talnefen.messenger.activity.secure.SecureView;
import org.talnefen.messenger.activity.signup.NewSignUpView;
import org.talnefen.messenger.start.StartTestBase;

/** The launcher routes by what is stored: intro, welcome, re-enter password, PIN. */
public class LaunchRoutingTest extends StartTestBase {
    @Test
    public void theLauncherRoutesByTheStoredState() throws Exception {
        Intent intro = route();
        assertEquals(NewSignUpView.class.getName(), intro.getComponent().getClassName());
        assertEquals(-1, intro.getIntExtra(NewSignUpView.EXTRA_MODE, -1));

        settings().setIntroCompleted(true);
        Intent welcome = route();
        assertEquals(NewSignUpView.class.getName(), welcome.getComponent().getClassName());
        assertEquals(4, welcome.getIntExtra(NewSignUpView.EXTRA_MODE, -1));

        settings().setIsAuthorized(true);
        assertEquals(ReenterPassView.class.getName(), route().getComponent().getClassName());

        settings().setPiCodeEnabled(true);
        assertEquals(SecureView.class.getName(), route().getComponent().getClassName());
    }

    private static Intent route() throws Exception {
        launch(null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
