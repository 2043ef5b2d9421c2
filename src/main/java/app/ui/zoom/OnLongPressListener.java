/*
 * Callback that receives the target view when a long press is detected.
 */
package app.ui.zoom;

import android.view.View;

public interface OnLongPressListener {
    void onLongPress(View view);
}
