/*
 * Focus listener that keeps any earlier listener on the field working. On each focus change,
 * gained or lost, it first forwards the event to the wrapped listener if there is one, then hides
 * the corrector's error.
 */
package app.input.spacecheck.fix;

import android.view.View;

public final class ChainedFocusListener implements SpaceFocusListener {

    public final View.OnFocusChangeListener listener;
    public final SpaceCorrector corrector;

    public ChainedFocusListener(View.OnFocusChangeListener listener, SpaceCorrector corrector) {
        this.listener = listener;
        this.corrector = corrector;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (this.listener != null) {
            listener.onFocusChange(v, hasFocus);
        }
        corrector.hideError();
    }
}
