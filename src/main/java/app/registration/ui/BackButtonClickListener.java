/*
 * Forwards a click to the form's submitHandler as a sign-up submit, with no check of the loading
 * or animating flags.
 */
package app.registration.ui;

import android.view.View;

public final class BackButtonClickListener implements android.view.View.OnClickListener {
    public final SignUpFormView2 form;

    public BackButtonClickListener(SignUpFormView2 signUpFormView2) {
        this.form = signUpFormView2;
    }

    @Override
    public final void onClick(View view) {
        // submitHandler is read on each click, so the form must have assigned it before the first
        // click.
        this.form.submitHandler.submitSignUp();
    }
}
