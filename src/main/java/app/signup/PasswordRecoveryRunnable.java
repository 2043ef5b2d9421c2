/*
 * Deferred step after a password recovery request: it sets the presenter's chrome visible, then
 * shows a dialog whose title and message are the presenter's translations of "password_recovery"
 * and "enterSent".
 */
package app.signup;

import kotlin.jvm.internal.Intrinsics;

public final class PasswordRecoveryRunnable implements Runnable {
    public final SignUpPresenter presenter;

    public PasswordRecoveryRunnable(SignUpPresenter signUpPresenter) {
        this.presenter = signUpPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SignUpPresenter signUpPresenter = this.presenter;
        Intrinsics.checkNotNullParameter(signUpPresenter, "this$0");
        signUpPresenter.progressToggle.setChromeVisible(true);
        SignUpHost signUpHost = signUpPresenter.view;
        String translate = signUpPresenter.translate("password_recovery");
        String translate2 = signUpPresenter.translate("enterSent");
        // ResetStateAction, bound to the same presenter, is passed as the dialog's onDismiss
        // action.
        ResetStateAction resetStateAction = new ResetStateAction(signUpPresenter);
        signUpHost.showDialog(translate, translate2, resetStateAction);
    }
}
