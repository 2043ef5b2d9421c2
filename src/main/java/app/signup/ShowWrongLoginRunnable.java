/*
 * Deferred failure step for login: it turns the presenter's chrome off and shows the
 * "wrongLoginOrPassword" string as a field error through the presenter's SignUpNavigator.
 */
package app.signup;

import app.registration.ui.SignUpNavigator;
import kotlin.jvm.internal.Intrinsics;

public final class ShowWrongLoginRunnable implements Runnable {
    public final SignUpPresenter presenter;

    public ShowWrongLoginRunnable(SignUpPresenter signUpPresenter) {
        this.presenter = signUpPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SignUpPresenter signUpPresenter = this.presenter;
        Intrinsics.checkNotNullParameter(signUpPresenter, "this$0");
        signUpPresenter.progressToggle.setChromeVisible(false);
        SignUpNavigator signUpNavigator = signUpPresenter.errorToggle;
        String message = signUpPresenter.view.getString3("wrongLoginOrPassword");
        Intrinsics.checkNotNullExpressionValue(message, "mvpView.loadString(\"wrongLoginOrPassword\")");
        // Login failures use the same showFieldError slot as the sign-up email error, so both
        // share one message view.
        signUpNavigator.showFieldError(message);
    }
}
