package org.talnefen.messenger.activity.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.talnefen.messenger.R;
import org.talnefen.messenger.start.StartTestBase;

/** Job 8: on the login form a user who forgot the password asks for the reset email. */
public class RecoveryStartTest extends StartTestBase {
    @Test
    public void aUserAsksForTheResetEmailFromTheLoginForm() throws Exception {
        registerAccount("pia@example.org", "password-1");
        settings().setIntroCompleted(true);
        launch(null);
        NewSignUpView screen = (NewSignUpView) followStarted();
        screen.findViewById(R.id.testId).performClick();
        waitUntil("the login form", () -> screen.findViewById(R.id.txvRegistrationToggleModeForgetPassword).isShown()
                && !screen.findViewById(R.id.editUsernameSignup).isShown());

        screen.findViewById(R.id.txvRegistrationToggleModeForgetPassword).performClick();
        waitUntil("the recovery form", () -> !screen.findViewById(R.id.txvRegistrationToggleModeForgetPassword).isShown());
        typeInto(screen, R.id.editUserMailSignup, "pia@example.org");
        screen.findViewById(R.id.txvActionText).performClick();

        waitUntil("the sent message", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(server.forgotCode("pia@example.org"));
    }
}
