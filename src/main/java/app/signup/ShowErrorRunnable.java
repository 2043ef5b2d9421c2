/*
 * Deferred failure step: it turns the presenter's chrome off and shows the "error" string as a
 * field error through the presenter's SignUpNavigator.
 */
package app.signup;

import app.registration.ui.SignUpNavigator;
import kotlin.jvm.internal.Intrinsics;

public final class ShowErrorRunnable implements Runnable {
    public final SignUpPresenter presenter;

    public ShowErrorRunnable(SignUpPresenter signUpPresenter) {
        this.presenter = signUpPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SignUpPresenter signUpPresenter = this.presenter;
        Intrinsics.checkNotNullParameter(signUpPresenter, "this$0");
        signUpPresenter.progressToggle.setChromeVisible(false);
        SignUpNavigator signUpNavigator = signUpPresenter.errorToggle;
        String message = signUpPresenter.view.getString3("error");
        Intrinsics.checkNotNullExpressionValue(message, "mvpView.loadString(\"error\")");
        // The text comes from the view's getString3 lookup; with SignUpFormView as the navigator,
        // it appears under the email field.
        signUpNavigator.showFieldError(message);
    }
}
