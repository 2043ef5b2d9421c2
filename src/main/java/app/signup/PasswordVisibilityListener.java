/*
 * A click handler that switches the sign-up password field between masked and plain text, swaps
 * the toggle icon to match and keeps the caret where it was. It detaches view.passwordWatcher
 * before the transformation swap and attaches it again afterwards. It then restores the caret at a
 * position clamped to the new text length.
 */
package app.signup;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;

import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.signup.NewSignUpView;

/**
 * Переключает маскировку пароля: меняет {@link android.text.method.PasswordTransformationMethod},
 * обновляет иконку visibility toggle и восстанавливает позицию курсора.
 */
public final class PasswordVisibilityListener implements View.OnClickListener {
    public final NewSignUpView view;

    public PasswordVisibilityListener(NewSignUpView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View it) {
        int defaultMode = NewSignUpView.defaultMode;

        // The caret is read before anything else changes, so it can be put back after the swap.
        int selectionStart = ((AppCompatEditText) view.findViewById(R.id.editUserPasswordSignup)).getSelectionStart();
        ((AppCompatEditText) view.findViewById(R.id.editUserPasswordSignup)).removeTextChangedListener(view.passwordWatcher);

        // A non-null transformation means the text is masked. Clearing it shows plain text with
        // ic_eye. Otherwise a new PasswordTransformationMethod masks the text and hidden_icon is
        // shown.
        if (((AppCompatEditText) view.findViewById(R.id.editUserPasswordSignup)).getTransformationMethod() != null) {
            ((AppCompatEditText) view.findViewById(R.id.editUserPasswordSignup)).setTransformationMethod(null);
            ((ImageView) view.findViewById(R.id.clearButton)).setImageResource(R.drawable.ic_eye);
        } else {
            ((AppCompatEditText) view.findViewById(R.id.editUserPasswordSignup)).setTransformationMethod(new PasswordTransformationMethod());
            ((ImageView) view.findViewById(R.id.clearButton)).setImageResource(R.drawable.hidden_icon);
        }

        ((AppCompatEditText) view.findViewById(R.id.editUserPasswordSignup)).addTextChangedListener(view.passwordWatcher);

        int length = String.valueOf(((AppCompatEditText) view.findViewById(R.id.editUserPasswordSignup)).getText()).length();
        // Worked cases for text length 8: a saved caret of 3 is restored to 3, and 8 or -1 both
        // put the caret at the end (8).
        boolean ok = (selectionStart >= 0 && selectionStart < length);

        if (ok) {
            ((AppCompatEditText) view.findViewById(R.id.editUserPasswordSignup)).setSelection(selectionStart);
        } else {
            ((AppCompatEditText) view.findViewById(R.id.editUserPasswordSignup)).setSelection(length);
        }
    }
}
