/*
 * An input filter that replaces the new text of every edit with an empty string, so it blocks
 * insertions.
 */
package app.widget.input;

import android.text.InputFilter;
import android.text.Spanned;

public final class EmptyInputFilter implements InputFilter {
    public static final EmptyInputFilter INSTANCE = new EmptyInputFilter();

    @Override // android.text.InputFilter
    public CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
        // Deletions still apply, because their source text is already empty.
        return "";
    }
}
