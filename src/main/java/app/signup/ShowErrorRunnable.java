package app.signup;

import app.registration.ui.SignUpNavigator;
import w.p.c.j;

/**
 * Hides the progress chrome first, then shows the localized "error" string as the login field's
 * error through the presenter's navigator.
 */
public final class ShowErrorRunnable implements Runnable {
    public final SignUpPresenter presenter;

    public ShowErrorRunnable(SignUpPresenter signUpPresenter) {
        this.presenter = signUpPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SignUpPresenter signUpPresenter = this.presenter;
        j.e(signUpPresenter, "this$0");
        signUpPresenter.progressToggle.setChromeVisible(false);
        SignUpNavigator signUpNavigator = signUpPresenter.errorToggle;
        String message = signUpPresenter.view.getString3("error");
        j.d(message, "mvpView.loadString(\"error\")");
        signUpNavigator.showFieldError(message);
    }
}
