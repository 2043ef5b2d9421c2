package com.facebook.fresco.zoomable;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** Stand-in (see ZoomableController): a double tap zooms in to 2x there, or back out to 1x. */
public class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final ZoomableDraweeView view;

    public DoubleTapGestureListener(ZoomableDraweeView view) {
        this.view = view;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        AnimatedZoomableController controller = view.getZoomableController();
        float target = controller.getScaleFactor() > 1.01f ? 1.0f : Math.min(2.0f, controller.maxScaleFactor);
        controller.zoomToAnimated(target, e.getX(), e.getY());
        return true;
    }
}
