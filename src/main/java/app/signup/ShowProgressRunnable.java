/*
 * Deferred step that sets the presenter's chrome visible and hides the field keyboards, with no
 * congratulation or follow-up action, unlike ShowProgressAndLoadRunnable.
 */
package app.signup;

import kotlin.jvm.internal.Intrinsics;

public final class ShowProgressRunnable implements Runnable {
    public final SignUpPresenter presenter;

    public ShowProgressRunnable(SignUpPresenter signUpPresenter) {
        this.presenter = signUpPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SignUpPresenter signUpPresenter = this.presenter;
        Intrinsics.checkNotNullParameter(signUpPresenter, "this$0");
        signUpPresenter.progressToggle.setChromeVisible(true);
        signUpPresenter.view.hideFieldKeyboards();
    }
}
