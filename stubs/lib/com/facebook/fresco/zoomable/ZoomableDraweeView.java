package com.facebook.fresco.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Stand-in for the zoomable Fresco image view (a fork of Fresco's samples.zoomable that the app
 * shipped; no registry serves it): a SimpleDraweeView drawn through its controller's transform,
 * with pinch, pan and double-tap zoom. Only the members the gallery calls.
 */
public class ZoomableDraweeView extends SimpleDraweeView {
    private final AnimatedZoomableController zoomableController = new AnimatedZoomableController();
    private GestureDetector tapDetector;
    private boolean allowTouchInterceptionWhileZoomed = true;
    private boolean zoomingManually;

    public ZoomableDraweeView(Context context) {
        super(context);
        zoomableController.onFrame = this::invalidate;
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        zoomableController.onFrame = this::invalidate;
    }

    public AnimatedZoomableController getZoomableController() {
        return zoomableController;
    }

    public ZoomableController.Listener getZoomListener() {
        return zoomableController.listener;
    }

    public void setZoomListener(ZoomableController.Listener listener) {
        zoomableController.setListener(listener);
    }

    public void setMaxScaleFactor(float maxScaleFactor) {
        zoomableController.setMaxScaleFactor(maxScaleFactor);
    }

    /**
     * Long-press on the tap detector is turned off each time a tap listener is set, and
     * setIsLongpressEnabled does nothing until one is set; in this stub, unlike Fresco's
     * ZoomableDraweeView, whose tap detector exists from construction and keeps its long-press
     * setting when the tap listener changes.
     */
    public void setTapListener(GestureDetector.SimpleOnGestureListener listener) {
        tapDetector = new GestureDetector(getContext(), listener);
        tapDetector.setIsLongpressEnabled(false);
    }

    public void setIsLongpressEnabled(boolean enabled) {
        if (tapDetector != null) {
            tapDetector.setIsLongpressEnabled(enabled);
        }
    }

    public void setAllowTouchInterceptionWhileZoomed(boolean allow) {
        this.allowTouchInterceptionWhileZoomed = allow;
    }

    /** True while fingers are zooming or panning the image. */
    public boolean isZoomingManually() {
        return zoomingManually;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        zoomableController.setViewBounds(new RectF(0, 0, w, h));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.save();
        canvas.concat(zoomableController.getTransform());
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tapDetector != null && tapDetector.onTouchEvent(event)) {
            invalidate();
            return true;
        }
        boolean handled = zoomableController.onTouchEvent(event);
        int action = event.getActionMasked();
        zoomingManually = handled && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        if (handled && !allowTouchInterceptionWhileZoomed && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(zoomingManually);
        }
        invalidate();
        return handled || super.onTouchEvent(event);
    }
}
