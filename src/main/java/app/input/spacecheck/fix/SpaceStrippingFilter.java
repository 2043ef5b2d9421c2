/*
 * InputFilter that removes every whitespace character from typed or pasted text. When something
 * was removed, it shows the corrector's error and sets listeners on the field that hide the error
 * again on click or focus change. Returning null tells Android to keep the input unchanged.
 */
package app.input.spacecheck.fix;

import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;

import kotlin.text.CharsKt;

import kotlin.jvm.internal.Intrinsics;

public final class SpaceStrippingFilter implements InputFilter {
    public final SpaceCorrector corrector;

    public SpaceStrippingFilter(SpaceCorrector spaceCorrector) {
        Intrinsics.checkNotNullParameter(spaceCorrector, "spaceCorrector");
        this.corrector = spaceCorrector;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence sourceText;
        CharSequence filtered;

        if (source == null) {
            filtered = null;
        } else {
            sourceText = source.toString();

            //проходимся по тексту и оставляем в нем только символы, которые не являются пробелами
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < sourceText.length(); i++) {
                char c = sourceText.charAt(i);
                if (!CharsKt.isWhitespace(c)) {
                    builder.append(c);
                }
            }
            filtered = builder.toString();
        }
        // String.valueOf maps a null source and a null result to the same "null" string, so a null
        // source counts as unchanged and returns null.
        String sourceString = String.valueOf(source);
        String filteredString = String.valueOf(filtered);
        if (!Intrinsics.areEqual(filteredString, sourceString)) {

            corrector.showError();
            // Each stripped input replaces the field's click listener.
            corrector.editText.setOnClickListener(new CorrectClickListener(corrector));

            View.OnFocusChangeListener currentListener = corrector.editText.getOnFocusChangeListener();
            // The marker interface stops the focus listener from being wrapped again on every
            // stripped input. A null listener also gets a wrapper, whose inner call is then
            // skipped.
            if (currentListener == null || !(currentListener instanceof SpaceFocusListener)) {
                corrector.editText.setOnFocusChangeListener(new ChainedFocusListener(currentListener, corrector));
            }

            // Example: typing "a b" returns "ab", which replaces the source range in the field.
            return filtered;
        }
        return null;
    }
}
