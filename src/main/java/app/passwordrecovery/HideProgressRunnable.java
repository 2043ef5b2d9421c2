/*
 * Runnable that hides the recovery_rocket progress bar of a PasswordRecoveryView. It sets the
 * bar's visibility to 4 (View.INVISIBLE), which hides the bar but keeps its layout space. Because
 * it changes a view, it belongs on the UI thread.
 */
package app.passwordrecovery;

import android.widget.ProgressBar;

import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.passwordrecovery.PasswordRecoveryView;

import kotlin.jvm.internal.Intrinsics;

public final class HideProgressRunnable implements Runnable {
    public final PasswordRecoveryView view;

    public HideProgressRunnable(PasswordRecoveryView passwordRecoveryView) {
        this.view = passwordRecoveryView;
    }

    @Override
    public final void run() {
        PasswordRecoveryView passwordRecoveryView = this.view;
        int i = PasswordRecoveryView.DEFAULT_FLAG;
        Intrinsics.checkNotNullParameter(passwordRecoveryView, "this$0");
        ((ProgressBar) passwordRecoveryView.findViewById(R.id.recovery_rocket)).setVisibility(4);
    }
}
