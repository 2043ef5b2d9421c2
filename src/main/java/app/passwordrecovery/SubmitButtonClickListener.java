/*
 * Click handler that forwards a tap to the presenter's onClose. In PasswordRecoveryPresenter, that
 * call finishes the screen and sends no reset request. Submitting goes through SubmitClickListener
 * instead.
 */
package app.passwordrecovery;

import android.view.View;

import org.talnefen.messenger.activity.passwordrecovery.PasswordRecoveryView;

import kotlin.jvm.internal.Intrinsics;

public final class SubmitButtonClickListener implements View.OnClickListener {
    public final PasswordRecoveryView view;

    public SubmitButtonClickListener(PasswordRecoveryView passwordRecoveryView) {
        this.view = passwordRecoveryView;
    }

    @Override
    public final void onClick(View view) {
        PasswordRecoveryView passwordRecoveryView = this.view;
        int i = PasswordRecoveryView.DEFAULT_FLAG;
        Intrinsics.checkNotNullParameter(passwordRecoveryView, "this$0");
        PasswordRecoveryPresenterContract passwordRecoveryPresenterContract = passwordRecoveryView.presenter;
        // When the view has no presenter yet, the tap does nothing.
        if (passwordRecoveryPresenterContract != null) {
            passwordRecoveryPresenterContract.onClose();
        }
    }
}
