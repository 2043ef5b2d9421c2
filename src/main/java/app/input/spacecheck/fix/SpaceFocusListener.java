package app.input.spacecheck.fix;

import android.view.View;

/**
 * Маркер слушателя фокуса, который {@link SpaceCorrector} уже установил на поле ввода.
 */
public interface SpaceFocusListener extends View.OnFocusChangeListener {
}
