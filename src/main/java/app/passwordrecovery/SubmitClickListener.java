/*
 * Click handler that passes a tap to the view's checkNetworkAndProceed. The keyboard's done action
 * reaches the same entry point through SubmitEditorActionListener.
 */
package app.passwordrecovery;

import android.view.View;

import org.talnefen.messenger.activity.passwordrecovery.PasswordRecoveryView;

import kotlin.jvm.internal.Intrinsics;

public final class SubmitClickListener implements View.OnClickListener {
    public final PasswordRecoveryView view;

    public SubmitClickListener(PasswordRecoveryView passwordRecoveryView) {
        this.view = passwordRecoveryView;
    }

    @Override
    public final void onClick(View view) {
        PasswordRecoveryView passwordRecoveryView = this.view;
        int i = PasswordRecoveryView.DEFAULT_FLAG;
        // The check throws when the captured view is null.
        Intrinsics.checkNotNullParameter(passwordRecoveryView, "this$0");
        passwordRecoveryView.checkNetworkAndProceed();
    }
}
