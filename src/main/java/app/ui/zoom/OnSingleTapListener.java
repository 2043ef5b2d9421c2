/*
 * Callback that receives the target view on a confirmed single tap.
 */
package app.ui.zoom;

import android.view.View;

public interface OnSingleTapListener {
    void onSingleTap(View view);
}
