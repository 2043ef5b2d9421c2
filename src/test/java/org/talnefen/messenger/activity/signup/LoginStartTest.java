/*
 * Registers an account and marks the intro completed, so the launch opens the welcome screen
 * without the intro. It switches to the login tab and submits a wrong password, then the right
 * one. It ends with the session authorised and the email stored.
 */
package org.talnefen.messenger.activity.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.talnefen.messenger.R;
import org.talnefen.messenger.start.StartTestBase;

/** From the welcome screen a user with an account logs in with email and password, after a wrong password once. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginStartTest extends StartTestBase {
    @Test
    public void aUserLogsInFromTheWelcomeScreen() throws Exception {
        registerAccount("olga@example.org", "password-1");
        settings().setIntroCompleted(true);
        launch(null);
        NewSignUpView screen = (NewSignUpView) followStarted();

        screen.findViewById(R.id.testId).performClick();
        // The login form is told apart from the sign-up form by the mail field being shown while
        // the nickname field is hidden.
        waitUntil("the login form", () -> screen.findViewById(R.id.editUserMailSignup).isShown()
                && !screen.findViewById(R.id.editUsernameSignup).isShown());
        typeInto(screen, R.id.editUserMailSignup, "olga@example.org");
        typeInto(screen, R.id.editUserPasswordSignup, "password-2");
        screen.findViewById(R.id.txvActionText).performClick();
        // The wrong password is reported under the mail field, and the form stays open for a
        // second try.
        waitUntil("the wrong password told", () -> screen.findViewById(R.id.txvMessageMail).isShown());

        typeInto(screen, R.id.editUserPasswordSignup, "password-1");
        screen.findViewById(R.id.txvActionText).performClick();

        putOffKeyOffer();
        assertTrue(settings().isAuthorized());
        assertEquals("olga@example.org", settings().getEmail());
    }
}
