package app.ui.zoom;

import android.view.View;

/**
 * onZoomStart fires after the zoom layers are added and the target is hidden. onZoomOutEnd fires
 * after both layers are removed again.
 */
public interface OnZoomListener {

    /*
     * Triggered when a zoom-To-close animation has ended
     */
    void onZoomOutEnd(View targetView);

    /**
     * Zoom started / Zoomed In
     * @param view the zoomed view
     */
    void onZoomStart(View view);

}
