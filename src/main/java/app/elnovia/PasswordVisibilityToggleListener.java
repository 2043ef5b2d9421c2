package app.elnovia;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.talnefen.messenger.activity.elnovia.ElnoViaView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Switches the password field between masked and plain text and swaps the icon to match.
 */
public final class PasswordVisibilityToggleListener implements View.OnClickListener {

    public final ElnoViaView view;

    @Override
    public final void onClick(View clickedView) {
        ElnoViaView view = this.view;
        int defaultValue = ElnoViaView.defaultValue;
        Intrinsics.checkNotNullParameter(view, "this$0");
        // The cursor position is saved before the transformation method changes and restored at
        // the end, so the cursor stays where the user left it.
        int selectionStart = ((EditText) view.findViewById(2131296790)).getSelectionStart();
        // A non-null transformation means the text is masked, so clear it to reveal. Otherwise
        // mask it again.
        if (((EditText) view.findViewById(2131296790)).getTransformationMethod() != null) {
            ((EditText) view.findViewById(2131296790)).setTransformationMethod(null);
            ((ImageView) view.findViewById(2131296738)).setImageResource(view.resolveDimension(2130969308));
        } else {
            ((EditText) view.findViewById(2131296790)).setTransformationMethod(new PasswordTransformationMethod());
            ((ImageView) view.findViewById(2131296738)).setImageResource(view.resolveDimension(2130969291));
        }
        ((EditText) view.findViewById(2131296790)).setSelection(selectionStart);
    }

    public PasswordVisibilityToggleListener(ElnoViaView view) {
        this.view = view;
    }
}
