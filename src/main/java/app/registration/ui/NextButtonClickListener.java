/*
 * Forwards a click to the form's submitHandler as a password-recovery submit. No flags are checked
 * first.
 */
package app.registration.ui;

import android.view.View;

public final class NextButtonClickListener implements android.view.View.OnClickListener {
    public final SignUpFormView2 form;

    public NextButtonClickListener(SignUpFormView2 signUpFormView2) {
        this.form = signUpFormView2;
    }

    @Override
    public final void onClick(View view) {
        // The same call is made by ImeNextActionListener, so the button and the keyboard's done
        // key act alike.
        this.form.submitHandler.submitRecovery();
    }
}
