package app.registration.ui;

import android.view.View;

public final class TertiaryButtonClickListener implements android.view.View.OnClickListener {
    public final SignUpFormView2 form;

    public TertiaryButtonClickListener(SignUpFormView2 signUpFormView2) {
        this.form = signUpFormView2;
    }

    /**
     * Only forwards to submitHandler, with no loading or isAnimating check, unlike the toggle
     * listeners.
     */
    @Override
    public final void onClick(View view) {
        this.form.submitHandler.submitLogin();
    }
}
