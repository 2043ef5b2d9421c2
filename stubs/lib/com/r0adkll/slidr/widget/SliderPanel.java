/*
 * Stand-in for the swipe-back library's panel (com.r0adkll:slidr is not served): a frame around
 * the screen's content that follows a drag to the right (from the left edge only, when so
 * configured) and, let go past a third of its width, slides the content away and tells its
 * listener; short of that the content springs back.
 */
package com.r0adkll.slidr.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrInterface;

public class SliderPanel extends FrameLayout {
    public interface OnPanelSlideListener {
        void onClosed();
    }

    private final View content;
    private final SlidrConfig config;
    private final int touchSlop;
    private final float edgeSize;
    private OnPanelSlideListener listener;
    private boolean locked;
    private boolean dragging;
    private float downX;
    private float downY;

    private final SlidrInterface defaultInterface = new SlidrInterface() {
        @Override
        public void lock() {
            locked = true;
            dragging = false;
        }

        @Override
        public void unlock() {
            locked = false;
        }
    };

    public SliderPanel(Context context, View content, SlidrConfig config) {
        super(context);
        this.content = content;
        this.config = config;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The edge zone here is a fixed 18 dp, while in Slidr the edge size is a fraction of the
        // panel's width.
        this.edgeSize = 18 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnPanelSlideListener(OnPanelSlideListener listener) {
        this.listener = listener;
    }

    public SlidrInterface getDefaultInterface() {
        return defaultInterface;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                boolean fromEdge = !config.isEdgeOnly() || downX <= edgeSize;
                if (fromEdge && dx > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked || !dragging) {
            return super.onTouchEvent(event);
        }
        float dx = Math.max(0, event.getX() - downX);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(dx);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Only the drag distance decides here, with a close past one third of the width;
                // in Slidr a fast fling also closes the panel, and its default distance threshold
                // is a quarter of the width.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3f) {
                    content.animate().translationX(getWidth()).withEndAction(() -> {
                        if (listener != null) {
                            listener.onClosed();
                        }
                    }).start();
                } else {
                    content.animate().translationX(0).start();
                }
                return true;
            default:
                return true;
        }
    }
}
