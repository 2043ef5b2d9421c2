/*
 * Deferred step that plays the congratulation and then runs ValidateAndGoAction with the presenter
 * and the state captured at construction; that value cannot change once the runnable is built.
 */
package app.signup;

import kotlin.jvm.internal.Intrinsics;

public final class ShowStateRunnable implements Runnable {
    public final int state;

    public final SignUpPresenter presenter;

    public ShowStateRunnable(SignUpPresenter signUpPresenter, int state) {
        this.state = state;
        this.presenter = signUpPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int state = this.state;
        SignUpPresenter signUpPresenter = this.presenter;
        Intrinsics.checkNotNullParameter(signUpPresenter, "this$0");
        signUpPresenter.view.finishCongratulation(new ValidateAndGoAction(signUpPresenter, state));
    }
}
