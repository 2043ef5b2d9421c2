package org.talnefen.messenger.activity.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.talnefen.messenger.R;
import org.talnefen.messenger.start.StartTestBase;


/** Job 6: from the welcome screen a user registers with nickname, email, password and the terms accepted. */
public class SignUpStartTest extends StartTestBase {
    @Test
    public void aNewUserRegistersFromTheWelcomeScreen() throws Exception {
        settings().setIntroCompleted(true);
        launch(null);
        NewSignUpView screen = (NewSignUpView) followStarted();

        screen.findViewById(R.id.actionTitle).performClick();
        waitUntil("the sign-up form", () -> screen.findViewById(R.id.editUsernameSignup).isShown() && !screen.findViewById(R.id.actionTitle).isShown());
        typeInto(screen, R.id.editUsernameSignup, "nina_1");
        typeInto(screen, R.id.editUserMailSignup, "nina@example.org");
        typeInto(screen, R.id.editUserPasswordSignup, "password-1");
        screen.findViewById(R.id.signUpConfidenceCheckBox).performClick();
        screen.findViewById(R.id.txvActionText).performClick();

        putOffKeyOffer();
        assertTrue(settings().isAuthorized());
        assertEquals("nina@example.org", settings().getEmail());
    }
}
