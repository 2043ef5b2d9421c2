/*
 * Runnable that hides the old-password error label by setting it to GONE, which also frees its
 * layout space; it touches views, so it must run on the UI thread.
 */
package app.changepassword;

import android.view.View;
import android.widget.TextView;

import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.changepassword.ChangePasswordView;

import kotlin.jvm.internal.Intrinsics;

public final class HideOldPasswordErrorTask implements Runnable {
    public final ChangePasswordView view;

    public HideOldPasswordErrorTask(ChangePasswordView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        ChangePasswordView view = this.view;
        int resource = ChangePasswordView.NO_STATE;
        Intrinsics.checkNotNullParameter(view, "this$0");

        ((TextView) view.findViewById(R.id.old_password_error)).setVisibility(View.GONE);
    }
}
