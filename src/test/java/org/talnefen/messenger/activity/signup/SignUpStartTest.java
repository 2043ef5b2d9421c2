package org.talnefen.messenger.activity.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.talnefen.messenger.R;
import org.talnefen.messenger.start.StartTestBase;


/**
 * From the welcome screen a user registers with nickname, email, password and the terms accepted;
 * first without the terms, then with an email already taken, each answered under the form.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignUpStartTest extends StartTestBase {
    @Test
    public void aNewUserRegistersFromTheWelcomeScreen() throws Exception {
        registerAccount("taken@example.org", "password-1");
        settings().setIntroCompleted(true);
        launch(null);
        NewSignUpView screen = (NewSignUpView) followStarted();

        assertTrue(screen.findViewById(R.id.actionTitle).isShown());
        screen.findViewById(R.id.actionTitle).performClick();
        waitUntil("the sign-up form", () -> screen.findViewById(R.id.editUsernameSignup).isShown() && !screen.findViewById(R.id.actionTitle).isShown());
        typeInto(screen, R.id.editUsernameSignup, "nina_1");
        typeInto(screen, R.id.editUserMailSignup, "taken@example.org");
        typeInto(screen, R.id.editUserPasswordSignup, "password-1");
        screen.findViewById(R.id.txvActionText).performClick();
        waitUntil("the terms asked for", () -> screen.findViewById(R.id.txvRegistrationMessage).isShown());

        screen.findViewById(R.id.signUpConfidenceCheckBox).performClick();
        screen.findViewById(R.id.txvActionText).performClick();
        waitUntil("the email taken", () -> screen.findViewById(R.id.txvMessageMail).isShown());

        typeInto(screen, R.id.editUserMailSignup, "nina@example.org");
        screen.findViewById(R.id.txvActionText).performClick();
        // Kept once the registration is accepted, before the main screen syncs the profile: re-entering the password shows it.
        waitUntil("the email kept", () -> "nina@example.org".equals(settings().getEmail()));
        putOffKeyOffer();
        assertTrue(settings().isAuthorized());
        assertEquals("nina@example.org", settings().getEmail());
    }

    /** A press on the login tab released off it leaves the registration tab working. */
    @Test
    public void aTabPressReleasedOutsideItLeavesTheOtherTabWorking() throws Exception {
        settings().setIntroCompleted(true);
        launch(null);
        NewSignUpView screen = (NewSignUpView) followStarted();
        View login = screen.findViewById(R.id.testId), registration = screen.findViewById(R.id.actionTitle);
        touch(login, MotionEvent.ACTION_DOWN, 0);
        touch(login, MotionEvent.ACTION_UP, login.getWidth());
        touch(registration, MotionEvent.ACTION_DOWN, 0);
        touch(registration, MotionEvent.ACTION_UP, 0);
        waitUntil("the sign-up form", () -> screen.findViewById(R.id.editUsernameSignup).isShown() && !registration.isShown());
    }

    private static void touch(View tab, int action, int shift) {
        int[] at = new int[2];
        tab.getLocationOnScreen(at);
        tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + tab.getWidth() / 2f + shift, at[1] + tab.getHeight() / 2f, 0));
    }
}
