package com.facebook.fresco.zoomable;

import android.animation.ValueAnimator;
import android.graphics.Matrix;

/** Stand-in (see ZoomableController): adds an animated zoom, as a double tap uses. */
public class AnimatedZoomableController extends DefaultZoomableController {
    public final ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(200);
    /** Run on every frame of an animated zoom (the view redraws itself). */
    public Runnable onFrame;

    /** True while an animated zoom runs. */
    public boolean isAnimating() {
        return animator.isRunning();
    }

    /** Zooms to scale around (px, py) in 200 ms. */
    public void zoomToAnimated(final float scale, final float px, final float py) {
        animator.cancel();
        animator.removeAllUpdateListeners();
        final float from = getScaleFactor();
        final Matrix start = new Matrix(activeTransform);
        animator.addUpdateListener(animation -> {
            float f = (Float) animation.getAnimatedValue();
            activeTransform.set(start);
            zoomBy((from + (scale - from) * f) / from, px, py);
            if (onFrame != null) {
                onFrame.run();
            }
        });
        animator.start();
    }
}
