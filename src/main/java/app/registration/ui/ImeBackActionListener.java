/*
 * Handles the keyboard's done action on a text field by submitting the sign-up form.
 */
package app.registration.ui;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Reacts to the IME 'done' action.
 */
public final class ImeBackActionListener implements android.widget.TextView.OnEditorActionListener {
    public final SignUpFormView2 form;

    public ImeBackActionListener(SignUpFormView2 signUpFormView2) {
        this.form = signUpFormView2;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // 6 is EditorInfo.IME_ACTION_DONE. Returning false for other actions leaves them to the
        // TextView's default handling.
        if (i != 6) {
            return false;
        }
        this.form.submitHandler.submitSignUp();
        return true;
    }
}
