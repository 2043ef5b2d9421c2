/*
 * Deferred submit step: it sets the presenter's chrome visible and hides the field keyboards, then
 * plays the congratulation and runs ValidateAndSubmitAction once it ends.
 */
package app.signup;

import kotlin.jvm.internal.Intrinsics;

public final class ShowProgressAndLoadRunnable implements Runnable {
    public final SignUpPresenter presenter;

    public ShowProgressAndLoadRunnable(SignUpPresenter signUpPresenter) {
        this.presenter = signUpPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SignUpPresenter signUpPresenter = this.presenter;
        Intrinsics.checkNotNullParameter(signUpPresenter, "this$0");
        signUpPresenter.progressToggle.setChromeVisible(true);
        signUpPresenter.view.hideFieldKeyboards();
        signUpPresenter.view.finishCongratulation(new ValidateAndSubmitAction(signUpPresenter));
    }
}
