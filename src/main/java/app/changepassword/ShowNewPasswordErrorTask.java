/*
 * Runnable that makes the new-password error label visible and sets its text to the stored
 * message; it touches views, so it must run on the UI thread.
 */
package app.changepassword;

import android.view.View;
import android.widget.TextView;

import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.changepassword.ChangePasswordView;

import kotlin.jvm.internal.Intrinsics;

public final class ShowNewPasswordErrorTask implements Runnable {
    public final ChangePasswordView view;
    /**
     * Text for the label, captured at construction so the task can be posted and run later.
     */
    public final String message;

    public ShowNewPasswordErrorTask(ChangePasswordView view, String message) {
        this.view = view;
        this.message = message;
    }

    @Override
    public final void run() {
        ChangePasswordView view = this.view;
        String message = this.message;
        int resource = ChangePasswordView.NO_STATE;
        Intrinsics.checkNotNullParameter(view, "this$0");

        ((TextView)view.findViewById(R.id.new_password_error)).setVisibility(View.VISIBLE);
        ((TextView)view.findViewById(R.id.new_password_error)).setText(message);
    }
}
