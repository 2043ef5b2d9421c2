/*
 * Deferred failure step for sign-up: it turns the presenter's chrome off and shows the
 * "wrongEmailSignUp" string as a field error through the presenter's SignUpNavigator.
 */
package app.signup;

import app.registration.ui.SignUpNavigator;
import kotlin.jvm.internal.Intrinsics;

public final class ShowWrongEmailRunnable implements Runnable {
    public final SignUpPresenter presenter;

    public ShowWrongEmailRunnable(SignUpPresenter signUpPresenter) {
        this.presenter = signUpPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SignUpPresenter signUpPresenter = this.presenter;
        Intrinsics.checkNotNullParameter(signUpPresenter, "this$0");
        // The chrome that the progress runnables turn on is turned off here, before the message is
        // set.
        signUpPresenter.progressToggle.setChromeVisible(false);
        SignUpNavigator signUpNavigator = signUpPresenter.errorToggle;
        String message = signUpPresenter.view.getString3("wrongEmailSignUp");
        Intrinsics.checkNotNullExpressionValue(message, "mvpView.loadString(\"wrongEmailSignUp\")");
        signUpNavigator.showFieldError(message);
    }
}
