/*
 * Click handler that switches the old-password field between masked and plain text and swaps the
 * toggle icon to match. The transformation method itself holds the state: when one is set, the
 * field is masked, so the tap clears it and shows the icon resolveDimension gives for
 * invisibleIcon. When none is set, the field is plain, so the tap installs a
 * PasswordTransformationMethod and shows the visibleIcon one.
 */
package app.changepassword;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.changepassword.ChangePasswordView;

import kotlin.jvm.internal.Intrinsics;

public final class ToggleOldPasswordVisibility implements View.OnClickListener {
    public final ChangePasswordView view;

    public ToggleOldPasswordVisibility(ChangePasswordView changePasswordView) {
        this.view = changePasswordView;
    }

    @Override
    public final void onClick(View view) {
        ChangePasswordView changePasswordView = this.view;
        int state = ChangePasswordView.NO_STATE;
        Intrinsics.checkNotNullParameter(changePasswordView, "this$0");

        // Replacing the transformation method can move the cursor, so its position is saved here
        // and restored after the switch; a cursor after the fourth character stays there after the
        // toggle.
        int restorePosition = ((EditText) changePasswordView.findViewById(R.id.input_layout_old_password)).getSelectionStart();

        if (((EditText) changePasswordView.findViewById(R.id.input_layout_old_password)).
                getTransformationMethod() != null) {
            ((EditText) changePasswordView.findViewById(R.id.input_layout_old_password)).
                    setTransformationMethod(null);
            ((ImageView) changePasswordView.findViewById(R.id.toggle_old_password)).
                    setImageResource(changePasswordView.resolveDimension(R.attr.invisibleIcon));
        }
        else {
            ((EditText) changePasswordView.findViewById(R.id.input_layout_old_password)).
                    setTransformationMethod(new PasswordTransformationMethod());
            ((ImageView) changePasswordView.findViewById(R.id.toggle_old_password)).
                    setImageResource(changePasswordView.resolveDimension(R.attr.visibleIcon));
        }

        ((EditText) changePasswordView.findViewById(R.id.input_layout_old_password)).setSelection(restorePosition);
    }
}
