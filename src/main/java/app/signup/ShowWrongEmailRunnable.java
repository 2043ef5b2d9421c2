package app.signup;

import app.registration.ui.SignUpNavigator;
import w.p.c.j;

/**
 * Hides progress, then shows the "wrongEmailSignUp" string through showFieldError, the same
 * login-field slot the other error runnables use.
 */
public final class ShowWrongEmailRunnable implements Runnable {
    public final SignUpPresenter presenter;

    public ShowWrongEmailRunnable(SignUpPresenter signUpPresenter) {
        this.presenter = signUpPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SignUpPresenter signUpPresenter = this.presenter;
        j.e(signUpPresenter, "this$0");
        signUpPresenter.progressToggle.setChromeVisible(false);
        SignUpNavigator signUpNavigator = signUpPresenter.errorToggle;
        String message = signUpPresenter.view.getString3("wrongEmailSignUp");
        j.d(message, "mvpView.loadString(\"wrongEmailSignUp\")");
        signUpNavigator.showFieldError(message);
    }
}
