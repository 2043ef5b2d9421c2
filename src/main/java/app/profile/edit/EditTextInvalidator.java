/*
 * Runnable that, when run, requires the stored EditText to be non-null and calls invalidate() on
 * it, which asks Android to redraw that field.
 */
package app.profile.edit;

import android.widget.EditText;

import kotlin.jvm.internal.Intrinsics;

public final class EditTextInvalidator implements Runnable {
    public final EditText editText;

    public EditTextInvalidator(EditText editText) {
        this.editText = editText;
    }

    @Override
    public final void run() {
        EditText editText = this.editText;
        Intrinsics.checkNotNullParameter(editText, "$editText");
        editText.invalidate();
    }
}
