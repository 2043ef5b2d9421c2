/*
 * Runnable that shows the localized wrongEmail text through showToast. PasswordRecoveryPresenter
 * posts it with runOnUiThread after a reset request fails.
 */
package app.passwordrecovery;

import app.ui.contract.ViewHost;
import kotlin.jvm.internal.Intrinsics;

public final class WrongEmailRunnable implements Runnable {
    public final PasswordRecoveryPresenter presenter;

    public WrongEmailRunnable(PasswordRecoveryPresenter passwordRecoveryPresenter) {
        this.presenter = passwordRecoveryPresenter;
    }

    @Override
    public final void run() {
        PasswordRecoveryPresenter passwordRecoveryPresenter = this.presenter;
        Intrinsics.checkNotNullParameter(passwordRecoveryPresenter, "this$0");
        ViewHost viewHost = passwordRecoveryPresenter.view;
        // The string is looked up when the runnable executes, not when it is created.
        viewHost.showToast(viewHost.getLocalizedString("wrongEmail"), 0);
    }
}
