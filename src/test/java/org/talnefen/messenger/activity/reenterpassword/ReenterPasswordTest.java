package org.talnefen.messenger.activity.reenterpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.activity.signup.NewSignUpView;
import org.talnefen.messenger.start.OtherUser;
import org.talnefen.messenger.start.StartTestBase;

/**
 * With an account whose session is gone the launcher asks for the password again; logging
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

    /**
     * The password typed but not sent: the socket's "connected" event (posted on each connect and by the
     * session's status poll) sends no login by itself; the tap does.
     */
    @Test
    public void aConnectedEventWaitsForTheTap() throws Exception {
        signIn("ivo@example.org", "password-1");
        settings().setPassword(null);
        launch(null);
        ReenterPassView screen = (ReenterPassView) followStarted();
        typeInto(screen, R.id.editPassword, "password-1");

        org.greenrobot.eventbus.EventBus.getDefault().post(new connection.Counter(0));
        long end = System.currentTimeMillis() + 3_000;
        while (System.currentTimeMillis() < end && !screen.isFinishing()) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertFalse("signed in without the tap", screen.isFinishing());

        screen.findViewById(R.id.password_forgot_connect_button).performClick();
        waitUntil("signed in", screen::isFinishing);
    }

    /**
     * Registered here (which turns the dark theme on), the password reset on another device: at the next
     * start the screen's typed texts read on its pale fields, and the new password (after a wrong one)
     * signs in again, though the rejected token refresh had paused the request queue.
     */
    @Test
    public void theNewPasswordSetElsewhereSignsInAgain() throws Exception {
        settings().setIntroCompleted(true);
        launch(null);
        NewSignUpView welcome = (NewSignUpView) followStarted();
        welcome.findViewById(R.id.actionTitle).performClick();
        waitUntil("the sign-up form", () -> welcome.findViewById(R.id.editUsernameSignup).isShown());
        typeInto(welcome, R.id.editUsernameSignup, "rex_01");
        typeInto(welcome, R.id.editUserMailSignup, "rex@example.org");
        typeInto(welcome, R.id.editUserPasswordSignup, "password-1");
        welcome.findViewById(R.id.signUpConfidenceCheckBox).performClick();
        welcome.findViewById(R.id.txvActionText).performClick();
        putOffKeyOffer();
        restartProcess();
        try (OtherUser other = OtherUser.login(server.port(), "rex@example.org", "password-1")) {
            other.call("api/v1/user/forgot_password", new JSONObject().put("email", "rex@example.org"));
            other.call("api/v1/user/reset_password", new JSONObject().put("forgot_code", server.forgotCode("rex@example.org")).put("new_password", "password-2"));
        }

        launch(null);
        ReenterPassView screen = followTo(ReenterPassView.class);
        assertEquals("rex@example.org", screen.getEmail());
        typeInto(screen, R.id.editPassword, "password-1");
        assertTrue(settings().isDarkTheme());
        for (int field : new int[] {R.id.editLogin, R.id.editPassword}) {
            assertTrue("the typed text reads", Color.luminance(((EditText) screen.findViewById(field)).getCurrentTextColor()) < 0.5f);
        }
        screen.findViewById(R.id.password_forgot_connect_button).performClick();
        waitUntil("the wrong password told", () -> screen.getLocalizedString("wrongLoginOrPassword").equals(ShadowToast.getTextOfLatestToast()));
        typeInto(screen, R.id.editPassword, "password-2");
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
