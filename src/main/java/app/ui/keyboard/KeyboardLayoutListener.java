/*
 * Global-layout listener that asks the detector on every layout pass whether the keyboard is open.
 * It hides the panel when the keyboard is closed, and shows it with the measured height when the
 * keyboard is open and the panel is not yet visible.
 */
package app.ui.keyboard;

import android.view.ViewTreeObserver;

import kotlin.jvm.internal.Intrinsics;

public final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    
    public final KeyboardHeightDetector detector;

    public KeyboardLayoutListener(KeyboardHeightDetector detector) {
        super();
        this.detector = detector;
    }

    @Override
    public final void onGlobalLayout() {
        KeyboardHeightDetector detector = this.detector;
        Intrinsics.checkNotNullParameter(detector, "this$0");
        if (!detector.isKeyboardOpen()) {
            // Runs on every layout while the keyboard is closed, even when the panel is already
            // hidden.
            detector.callbacks.hidePanel();
        } else if (!detector.callbacks.isPanelVisible()) {
            detector.callbacks.showPanel(detector.getKeyboardHeight());
        }
    }
}
