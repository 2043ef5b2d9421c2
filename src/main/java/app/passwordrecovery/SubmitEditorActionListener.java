/*
 * Editor action handler for submitting from the keyboard. Action id 6 (EditorInfo.IME_ACTION_DONE)
 * calls checkNetworkAndProceed and returns true to consume the event.
 */
package app.passwordrecovery;

import android.view.KeyEvent;
import android.widget.TextView;

import org.talnefen.messenger.activity.passwordrecovery.PasswordRecoveryView;

import kotlin.jvm.internal.Intrinsics;

public final class SubmitEditorActionListener implements TextView.OnEditorActionListener {
    public final PasswordRecoveryView view;

    public SubmitEditorActionListener(PasswordRecoveryView passwordRecoveryView) {
        this.view = passwordRecoveryView;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        PasswordRecoveryView passwordRecoveryView = this.view;
        int i2 = PasswordRecoveryView.DEFAULT_FLAG;
        Intrinsics.checkNotNullParameter(passwordRecoveryView, "this$0");
        // Any other action returns false, so the editor's default handling still runs.
        if (i != 6) {
            return false;
        }
        passwordRecoveryView.checkNetworkAndProceed();
        return true;
    }
}
