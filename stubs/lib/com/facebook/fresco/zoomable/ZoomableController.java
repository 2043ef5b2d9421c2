package com.facebook.fresco.zoomable;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Stand-in for the zoomable view's controller (a fork of Fresco's samples.zoomable that the app
 * shipped; no registry serves it): keeps the transform of a pinch-zoomed, panned image.
 */
public interface ZoomableController {
    /** Told the scale factor after every change of the transform. */
    interface Listener {
        void onScaleChanged(float scale);
    }

    void setListener(Listener listener);

    /** Bounds of the view the image is shown in; the transform keeps the image covering them. */
    void setViewBounds(RectF viewBounds);

    float getScaleFactor();

    Matrix getTransform();

    void setTransform(Matrix transform);

    boolean onTouchEvent(MotionEvent event);
}
