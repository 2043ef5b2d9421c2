/*
 * Click handler that moves input focus to the new-password field and opens the soft keyboard for
 * it when the screen reports the keyboard is hidden.
 */
package app.changepassword;

import android.view.View;
import android.widget.EditText;

import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.changepassword.ChangePasswordView;

import kotlin.jvm.internal.Intrinsics;

public final class FocusNewPasswordListener implements View.OnClickListener {
    public final ChangePasswordView view;

    public FocusNewPasswordListener(ChangePasswordView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        ChangePasswordView view0 = this.view;
        int state = ChangePasswordView.NO_STATE;
        Intrinsics.checkNotNullParameter(view0, "this$0");
        ((EditText) view0.findViewById(R.id.input_layout_new_password)).requestFocus();
        // Focus is requested on every tap, but showKeyboard runs only when isKeyboardShown returns
        // false.
        if (!view0.isKeyboardShown()) {
            EditText editText = (EditText) view0.findViewById(R.id.input_layout_new_password);
            Intrinsics.checkNotNullExpressionValue(editText, "input_layout_new_password");
            view0.showKeyboard(editText);
        }
    }
}
