/*
 * Click handler that forwards a tap to the recovery view's presenter as onCancel. In
 * PasswordRecoveryPresenter, that call finishes the screen.
 */
package app.passwordrecovery;

import android.view.View;

import org.talnefen.messenger.activity.passwordrecovery.PasswordRecoveryView;

import kotlin.jvm.internal.Intrinsics;

public final class CancelClickListener implements View.OnClickListener {
    public final PasswordRecoveryView view;

    public CancelClickListener(PasswordRecoveryView passwordRecoveryView) {
        this.view = passwordRecoveryView;
    }

    @Override
    public final void onClick(View view) {
        PasswordRecoveryView passwordRecoveryView = this.view;
        int i = PasswordRecoveryView.DEFAULT_FLAG;
        // The check throws when the captured view is null.
        Intrinsics.checkNotNullParameter(passwordRecoveryView, "this$0");
        PasswordRecoveryPresenterContract passwordRecoveryPresenterContract = passwordRecoveryView.presenter;
        // When the view has no presenter yet, the tap does nothing.
        if (passwordRecoveryPresenterContract != null) {
            passwordRecoveryPresenterContract.onCancel();
        }
    }
}
