/*
 * Deferred step that plays the congratulation through the presenter's view and, once it ends, runs
 * SignUpSubmitAction for the same presenter.
 */
package app.signup;

import kotlin.jvm.internal.Intrinsics;

public final class LoadViewRunnable implements Runnable {
    public final SignUpPresenter presenter;

    public LoadViewRunnable(SignUpPresenter signUpPresenter) {
        this.presenter = signUpPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SignUpPresenter signUpPresenter = this.presenter;
        Intrinsics.checkNotNullParameter(signUpPresenter, "this$0");
        signUpPresenter.view.finishCongratulation(new SignUpSubmitAction(signUpPresenter));
    }
}
