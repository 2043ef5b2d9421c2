/*
 * Deferred step that plays the congratulation through the presenter's view and, once it ends, runs
 * SignUpContinueAction for the same presenter; it changes nothing else.
 */
package app.signup;

import kotlin.jvm.internal.Intrinsics;

public final class OpenViewRunnable implements Runnable {
    public final SignUpPresenter presenter;

    public OpenViewRunnable(SignUpPresenter signUpPresenter) {
        this.presenter = signUpPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SignUpPresenter signUpPresenter = this.presenter;
        Intrinsics.checkNotNullParameter(signUpPresenter, "this$0");
        signUpPresenter.view.finishCongratulation(new SignUpContinueAction(signUpPresenter));
    }
}
