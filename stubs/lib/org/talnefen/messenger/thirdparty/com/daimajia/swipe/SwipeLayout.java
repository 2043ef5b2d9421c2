/*
 * Slides the last child left over the first, by the first child's width, through a ViewDragHelper
 * when dragged or through open and close; a release settles it fully open or closed, and the
 * listeners hear when it starts opening, opens and closes.
 */
package org.talnefen.messenger.thirdparty.com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the swipe row widget that the app shipped repackaged (no registry serves a build of
 * it that runs on androidx). Written from its callers: a FrameLayout whose last child (the surface)
 * slides left over the first child (the buttons behind it). {@code close(smooth, notify)} closes
 * the row, {@code swipeListeners} holds the listeners, {@code dragAllowed} lets the row manager
 * forbid dragging while it closes a row.
 */
public class SwipeLayout extends FrameLayout {

    public enum Status { Middle, Open, Close }

    /** Told when a row starts opening, is open, and is closed. */
    public interface SwipeListener {
        /**
         * The library's listener also has onStartClose, onUpdate and onHandRelease; this stub's
         * has only these three, so no call tells of a row starting to close, moving or being let
         * go.
         */
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    public final List<SwipeListener> swipeListeners = new ArrayList<>();
    public boolean dragAllowed = true;
    private boolean swipeEnabled = true;
    private final ViewDragHelper dragHelper;
    private Status lastStatus = Status.Close;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                return child == getSurfaceView() && swipeEnabled && dragAllowed && getBottomView() != null;
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // Only a leftward drag that uncovers the first child is allowed here, unlike the
                // library, which lets the surface be dragged from any of the four edges.
                return Math.max(-getDragDistance(), Math.min(0, left));
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                return getDragDistance();
            }

            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                if (dx < 0 && lastStatus == Status.Close) {
                    for (SwipeListener listener : new ArrayList<>(swipeListeners)) listener.onStartOpen(SwipeLayout.this);
                }
                dispatchStatus();
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                boolean open = xvel < 0 || (xvel == 0 && -releasedChild.getLeft() > getDragDistance() / 2);
                dragHelper.settleCapturedViewAt(open ? -getDragDistance() : 0, 0);
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
            }
        });
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    int getDragDistance() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getWidth();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public Status getOpenStatus() {
        View surface = getSurfaceView();
        if (surface == null || surface.getLeft() == 0) return Status.Close;
        return surface.getLeft() == -getDragDistance() ? Status.Open : Status.Middle;
    }

    /** Opens the row, showing the buttons behind it. */
    public void open(boolean smooth) {
        moveSurface(-getDragDistance(), smooth, true);
    }

    /** Closes the row; {@code notify} tells the listeners. */
    public void close(boolean smooth, boolean notify) {
        moveSurface(0, smooth, notify);
    }

    private void moveSurface(int left, boolean smooth, boolean notify) {
        View surface = getSurfaceView();
        if (surface == null) return;
        if (smooth && dragHelper.smoothSlideViewTo(surface, left, surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            surface.offsetLeftAndRight(left - surface.getLeft());
        }
        if (notify) dispatchStatus();
        else lastStatus = getOpenStatus();
    }

    private void dispatchStatus() {
        Status status = getOpenStatus();
        if (status == lastStatus) return;
        lastStatus = status;
        for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
            if (status == Status.Open) listener.onOpen(this);
            else if (status == Status.Close) listener.onClose(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View surface = getSurfaceView();
        int offset = surface == null ? 0 : surface.getLeft();
        super.onLayout(changed, left, top, right, bottom);
        View buttons = getBottomView();
        if (buttons != null) {
            int width = right - left;
            buttons.layout(width - buttons.getMeasuredWidth(), buttons.getTop(), width, buttons.getBottom());
        }
        if (surface != null && offset != 0) surface.offsetLeftAndRight(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return (swipeEnabled && dragHelper.shouldInterceptTouchEvent(ev)) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) return super.onTouchEvent(event);
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this);
        else dispatchStatus();
    }
}
