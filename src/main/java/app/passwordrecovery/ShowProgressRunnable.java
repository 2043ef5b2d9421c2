/*
 * Runnable that shows the recovery_rocket progress bar of a PasswordRecoveryView. It sets the
 * bar's visibility to 0 (View.VISIBLE). Because it changes a view, it belongs on the UI thread,
 * where it pairs with HideProgressRunnable.
 */
package app.passwordrecovery;

import android.widget.ProgressBar;

import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.passwordrecovery.PasswordRecoveryView;

import kotlin.jvm.internal.Intrinsics;

public final class ShowProgressRunnable implements Runnable {
    public final PasswordRecoveryView view;

    public ShowProgressRunnable(PasswordRecoveryView passwordRecoveryView) {
        this.view = passwordRecoveryView;
    }

    @Override
    public final void run() {
        PasswordRecoveryView passwordRecoveryView = this.view;
        int i = PasswordRecoveryView.DEFAULT_FLAG;
        Intrinsics.checkNotNullParameter(passwordRecoveryView, "this$0");
        ((ProgressBar) passwordRecoveryView.findViewById(R.id.recovery_rocket)).setVisibility(0);
    }
}
