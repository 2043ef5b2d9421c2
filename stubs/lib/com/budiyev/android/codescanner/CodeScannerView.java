/*
 * Stand-in for the code-scanner library's preview view (com.budiyev:code-scanner is not served and
 * reads a camera). It shows nothing; a frame that the camera would have seen is handed to it with
 * showFrame, and the bound CodeScanner decodes it with ZXing.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout {
    CodeScanner scanner;
    private boolean flashButtonVisible = true;

    public CodeScannerView(Context context) {
        super(context);
    }

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlashButtonVisible(boolean visible) {
        flashButtonVisible = visible;
    }

    public boolean isFlashButtonVisible() {
        return flashButtonVisible;
    }

    /** Hands the view one camera frame; a previewing scanner decodes it. */
    public void showFrame(Bitmap frame) {
        if (scanner != null) {
            scanner.decodeFrame(frame);
        }
    }
}
