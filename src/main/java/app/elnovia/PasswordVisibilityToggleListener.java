/*
 * Click handler that toggles whether the password field shows its text. A field with any
 * transformation method switches to plain text with the shown icon; otherwise masking is restored
 * with the hidden icon. The icons come from theme attributes resolved by resolveDimension.
 */
package app.elnovia;

import org.talnefen.messenger.R;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.talnefen.messenger.activity.elnovia.ElnoViaView;

import kotlin.jvm.internal.Intrinsics;

public final class PasswordVisibilityToggleListener implements View.OnClickListener {

    public final ElnoViaView view;

    @Override
    public final void onClick(View clickedView) {
        ElnoViaView view = this.view;
        int defaultValue = ElnoViaView.defaultValue;
        Intrinsics.checkNotNullParameter(view, "this$0");
        // The cursor position is saved before the switch and set again afterwards, so the cursor
        // stays where the user left it.
        int selectionStart = ((EditText) view.findViewById(R.id.etxPassword)).getSelectionStart();
        // A non-null transformation counts as hidden text, and null counts as shown text.
        if (((EditText) view.findViewById(R.id.etxPassword)).getTransformationMethod() != null) {
            ((EditText) view.findViewById(R.id.etxPassword)).setTransformationMethod(null);
            ((ImageView) view.findViewById(R.id.imgClearPassword)).setImageResource(view.resolveDimension(R.attr.passwordShownIcon));
        } else {
            ((EditText) view.findViewById(R.id.etxPassword)).setTransformationMethod(new PasswordTransformationMethod());
            ((ImageView) view.findViewById(R.id.imgClearPassword)).setImageResource(view.resolveDimension(R.attr.passwordHiddenIcon));
        }
        ((EditText) view.findViewById(R.id.etxPassword)).setSelection(selectionStart);
    }

    public PasswordVisibilityToggleListener(ElnoViaView view) {
        this.view = view;
    }
}
