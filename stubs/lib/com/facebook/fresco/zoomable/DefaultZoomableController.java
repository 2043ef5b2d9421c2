/*
 * Touch handling averages the pointers' positions and, with two or more, measures the span between
 * the first two. On a move with the same pointer count, the span ratio zooms and the centre's
 * shift pans. Every zoom and pan is followed by limit, which shifts the transform back so the
 * mapped view bounds cover the view, and then by the listener call.
 */
package com.facebook.fresco.zoomable;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Stand-in (see ZoomableController): pinch to zoom between 1x and the maximum scale factor, drag
 * to pan while zoomed; the image never leaves the view's bounds.
 */
public class DefaultZoomableController implements ZoomableController {
    public final Matrix activeTransform = new Matrix();
    public final RectF viewBounds = new RectF();
    public float maxScaleFactor = 2.0f;
    public Listener listener;
    private float lastX, lastY, lastSpan;
    private int lastPointers;

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setViewBounds(RectF viewBounds) {
        this.viewBounds.set(viewBounds);
    }

    public void setMaxScaleFactor(float maxScaleFactor) {
        this.maxScaleFactor = maxScaleFactor;
    }

    @Override
    public float getScaleFactor() {
        float[] values = new float[9];
        activeTransform.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public Matrix getTransform() {
        return activeTransform;
    }

    @Override
    public void setTransform(Matrix transform) {
        activeTransform.set(transform);
        changed();
    }

    /** Scales by factor around (px, py), clamped to 1x..maxScaleFactor and to the view's bounds. */
    public void zoomBy(float factor, float px, float py) {
        float scale = getScaleFactor();
        float target = Math.max(1.0f, Math.min(maxScaleFactor, scale * factor));
        activeTransform.postScale(target / scale, target / scale, px, py);
        limit();
        changed();
    }

    public void panBy(float dx, float dy) {
        activeTransform.postTranslate(dx, dy);
        limit();
        changed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int pointers = event.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < pointers; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= pointers;
        y /= pointers;
        float span = pointers > 1 ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && pointers == lastPointers) {
            if (pointers > 1 && lastSpan > 0) {
                zoomBy(span / lastSpan, x, y);
            }
            if (pointers > 1 || getScaleFactor() > 1.0f) {
                panBy(x - lastX, y - lastY);
            }
        }
        lastX = x;
        lastY = y;
        lastSpan = span;
        lastPointers = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ? 0 : pointers;
        return pointers > 1 || getScaleFactor() > 1.0f;
    }

    private void limit() {
        if (viewBounds.isEmpty()) {
            return;
        }
        RectF image = new RectF(viewBounds);
        activeTransform.mapRect(image);
        float dx = 0, dy = 0;
        if (image.left > viewBounds.left) dx = viewBounds.left - image.left;
        else if (image.right < viewBounds.right) dx = viewBounds.right - image.right;
        if (image.top > viewBounds.top) dy = viewBounds.top - image.top;
        else if (image.bottom < viewBounds.bottom) dy = viewBounds.bottom - image.bottom;
        activeTransform.postTranslate(dx, dy);
    }

    private void changed() {
        if (listener != null) {
            listener.onScaleChanged(getScaleFactor());
        }
    }
}
