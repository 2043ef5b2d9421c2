package app.registration.ui;

import android.view.View;

/**
 * Flips between login and sign-up modes.
 */
public final class ModeToggleClickListener implements android.view.View.OnClickListener {
    public final SignUpFormView2 form;

    public ModeToggleClickListener(SignUpFormView2 signUpFormView2) {
        this.form = signUpFormView2;
    }

    /**
     * State 1 goes to 2 and state 2 back to 1. State 3, and clicks while loading or while isAnimating
     * is set, are ignored.
     */
    @Override
    public final void onClick(View view) {
        FormStateMonitor stateMonitor = this.form.stateMonitor;
        if (!stateMonitor.isLoading && !stateMonitor.isAnimating) {
            int state = stateMonitor.state;
            if (state != 1) {
                if (state == 2) {
                    stateMonitor.state = 1;
                    this.form.switchToLogin(true);
                }
            } else {
                stateMonitor.state = 2;
                this.form.showSignUpMode(true);
                this.form.stateMonitor.isEnabled = true;
            }
        }
    }
}
