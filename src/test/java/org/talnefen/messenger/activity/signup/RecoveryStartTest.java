/*
 * Covers two routes to a password reset email. The first switches the welcome screen to the login
 * form and then to its recovery form. The second goes from the main screen through settings and
 * change password to the recovery screen, checking its layout before submitting. Each route ends
 * by asking the server whether it holds a reset code for the email.
 */
package org.talnefen.messenger.activity.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.passwordrecovery.PasswordRecoveryView;
import org.talnefen.messenger.start.StartTestBase;

/** A user who forgot the password asks for the reset email, on the login form or on the recovery screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecoveryStartTest extends StartTestBase {
    @Test
    public void aUserAsksForTheResetEmailFromTheLoginForm() throws Exception {
        registerAccount("pia@example.org", "password-1");
        settings().setIntroCompleted(true);
        launch(null);
        NewSignUpView screen = (NewSignUpView) followStarted();
        screen.findViewById(R.id.testId).performClick();
        // The forgot-password link being shown and the nickname field being hidden together mark
        // the login form.
        waitUntil("the login form", () -> screen.findViewById(R.id.txvRegistrationToggleModeForgetPassword).isShown()
                && !screen.findViewById(R.id.editUsernameSignup).isShown());

        screen.findViewById(R.id.txvRegistrationToggleModeForgetPassword).performClick();
        // Once the link itself is gone, the recovery form has replaced the login form.
        waitUntil("the recovery form", () -> !screen.findViewById(R.id.txvRegistrationToggleModeForgetPassword).isShown());
        typeInto(screen, R.id.editUserMailSignup, "pia@example.org");
        screen.findViewById(R.id.txvActionText).performClick();

        waitUntil("the sent message", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // A stored reset code shows that the request reached the server, not only that a dialog
        // appeared.
        assertNotNull(server.forgotCode("pia@example.org"));
    }

    /**
     * From the change-password screen's "forgot password?": the recovery screen has one title bar, the
     * typed email reads, its mark stands at the field's end; an unknown email is told, a known one sent,
     * which the change-password screen tells, closing once that is dismissed.
     */
    @Test
    public void aSignedInUserAsksForTheResetEmailOnTheRecoveryScreen() throws Exception {
        signIn("quin@example.org", "password-1");
        mainScreen().findViewById(R.id.menu_item_create).performClick();
        idle();
        followStarted().findViewById(R.id.ll_change_password).performClick();
        idle();
        Activity change = followStarted();
        ((View) change.findViewById(R.id.header).getParent()).performClick();
        idle();
        PasswordRecoveryView screen = (PasswordRecoveryView) followStarted();
        assertNull(screen.getSupportActionBar());
        EditText email = screen.findViewById(R.id.email_field);
        typeInto(screen, R.id.email_field, "nobody@example.org");
        idle();
        // A luminance under 0.5 means dark text, so the typed email reads on the field.
        assertTrue(Color.luminance(email.getCurrentTextColor()) < 0.5f);
        View mark = screen.findViewById(R.id.email_field_status_icon);
        // The mark's left edge lying past half the field's width places it at the field's end.
        assertTrue(mark.isShown() && mark.getLeft() > email.getWidth() / 2);

        // The unknown email must be refused with the localised wrongEmail toast before a known one
        // is tried.
        screen.findViewById(R.id.attachment_button_delete).performClick();
        waitUntil("the unknown email told", () -> screen.getLocalizedString("wrongEmail").equals(ShadowToast.getTextOfLatestToast()));
        typeInto(screen, R.id.email_field, "quin@example.org");
        screen.findViewById(R.id.attachment_button_delete).performClick();
        waitUntil("the screen closed", screen::isFinishing);
        assertNotNull(server.forgotCode("quin@example.org"));
        // The recovery screen's result is delivered by hand to the change-password screen, which
        // answers with the sent dialog checked next.
        returnResult(change, screen.getIntent(), shadowOf(screen).getResultCode(), null);
        AlertDialog sent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(sent != null && sent.isShowing() && showsText(sent.getWindow().getDecorView(), screen.getLocalizedString("enterSent")));
        sent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Pressing the dialog's positive button closes the change-password screen too.
        assertTrue(change.isFinishing());
    }
}
