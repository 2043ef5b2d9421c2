/*
 * Handles the keyboard's done action on a text field by submitting password recovery.
 * RecoveryClickListener installs it on the username field.
 */
package app.registration.ui;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Reacts to the IME 'done' action.
 */
public final class ImeNextActionListener implements android.widget.TextView.OnEditorActionListener {
    public final SignUpFormView2 form;

    public ImeNextActionListener(SignUpFormView2 signUpFormView2) {
        this.form = signUpFormView2;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Only action id 6 (IME_ACTION_DONE) is consumed. Any other id returns false, so default
        // handling continues.
        if (i != 6) {
            return false;
        }
        this.form.submitHandler.submitRecovery();
        return true;
    }
}
