/*
 * Keyboard action handler that submits the password change when the Done key is pressed, reading
 * both password fields the same way the submit button does.
 */
package app.changepassword;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.changepassword.ChangePasswordView;

import kotlin.jvm.internal.Intrinsics;

public final class SubmitOnEditorActionListener implements TextView.OnEditorActionListener {
    public final ChangePasswordView view;

    public SubmitOnEditorActionListener(ChangePasswordView loginView) {
        this.view = loginView;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        ChangePasswordView view = this.view;
        int state = ChangePasswordView.NO_STATE;
        Intrinsics.checkNotNullParameter(view, "this$0");

        boolean handled = false;
        // 6 is EditorInfo.IME_ACTION_DONE
        if (actionId == 6) {
            // Done is reported as handled even when no presenter is set, so the editor does not
            // run its own default action for it.
            handled = true;

            ChangePasswordPresenterApi presenter = view.presenter;
            if (presenter != null) {
                presenter.changePassword(
                        ((EditText) view.findViewById(R.id.input_layout_old_password)).getText().toString(),
                        ((EditText) view.findViewById(R.id.input_layout_new_password)).getText().toString()
                );
            }
        }

        // Any other action returns false, which leaves it to the editor's default behaviour.
        return handled;
    }
}
