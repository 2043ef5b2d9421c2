/*
 * Turns pinch, drag and tap gestures on a view into a temporary zoomed copy drawn over the
 * activity's window. onTouch is a small state machine: a second pointer going down snapshots the
 * view onto a full-window layer (prepareZoom), pinching scales the copy through onScale, and
 * dragging moves it. Releasing below 1.2x calls zoomOut, whose end action resetAction detaches the
 * layers and resets the shared fields. In gesture-only mode only the GestureDetector sees touches,
 * and a confirmed single tap zooms straight to 4x. The added layer routes its own touches back to
 * this listener, so one set of fields drives both the original and the copy.
 */
package app.ui.zoom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.di.KoinHolder;

public class ZoomableTouchListener implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener, ZoomAware {

    /**
     * IDLE waits for a touch, and DOWN has one pointer down. MOVE_OR_PAN drags the new copy,
     * GET_MOVE holds a zoom kept at 1.2x or more, and MOVE_PAN pans that held zoom.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_DOWN = 1;
    private static final int STATE_MOVE_OR_PAN = 2;
    private static final int STATE_GET_MOVE = 3;
    private static final int STATE_MOVE_PAN = 4;

    /**
     * Set on the decor view at zoom start when settings.hideSystemUi is true; resetAction restores
     * SYS_UI_SHOW.
     */
    private static final int SYS_UI_HIDE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    private static final int SYS_UI_SHOW = View.SYSTEM_UI_FLAG_VISIBLE;

    /**
     * These exist only between prepareZoom and resetAction. Code that touches them checks
     * zoomedImageView for null or runs only in states reached after prepareZoom.
     */
    public FrameLayout backgroundLayout;
    public ImageView zoomedImageView;
    /**
     * Dimming layer placed under backgroundLayout. It is created once, reused by every later zoom,
     * and only detached in resetAction.
     */
    public View overlayView;
    /**
     * Position from the previous handled event, used for the per-event delta in MOVE_PAN.
     */
    public float lastTouchX = 0.0F;
    public float lastTouchY = 0.0F;
    /**
     * Extra half-width and half-height the copy gains from scaling about its centre. onScaleEnd
     * computes them and the canMove checks read them.
     */
    public float offsetX = 0.0F;
    public float offsetY = 0.0F;
    /**
     * Starts in STATE_IDLE; resetAction returns it there after every zoom-out.
     */
    public int touchState = STATE_IDLE;
    /**
     * Receives every event that passes onTouch's enabled, animating and pointer-count checks,
     * including in gesture-only mode.
     */
    public GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap zooms out unless the single-tap zoom-in animation is still running.
            // zoomOut itself does nothing when no copy exists.
            if (!zoomActive) {
                zoomOut();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (longPressListener != null) {
                longPressListener.onLongPress(targetView);
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            System.out.println("ZoomableTouchListener: onSingleTapConfirmed");

            // A single-tap listener takes precedence over zooming. Otherwise, in gesture-only
            // mode, a tap zooms only when no zoom is animating or open, because zoomInProgress
            // stays set until resetAction.
            if (singleTapListener != null) {
                singleTapListener.onSingleTap(targetView);
            } else if (gestureOnly && !zoomActive && !zoomInProgress) {
                zoomActive = true;
                zoomInProgress = true;

                Display disp = activityHolder.activity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                disp.getSize(size);

                prepareZoom(targetView);
                // Scale 4 gives alpha min(0.75, 3) * 255 = 191, the dimming cap.
                updateBackgroundAlpha(4.0F);

                // Moves the copy to the view's original x with its top at half the display height,
                // and scales it to 4x. The end runnable clears only zoomActive, after which a
                // double tap can zoom out.
                zoomedImageView.animate()
                        .x(originPosition.x)
                        .y(size.y / 2.0F)
                        .scaleX(4.0F)
                        .scaleY(4.0F)
                        .withEndAction(new ResetInProgressRunnable(ZoomableTouchListener.this))
                        .setInterpolator(animationInterpolator)
                        .start();
            }
            return true;
        }
    };
    /**
     * Current zoom factor, kept within 1 to 3 by onScale and reset to 1 in resetAction.
     */
    public float scale = 1.0F;
    /**
     * touchPoint is scratch space for each event's position. startTouchPoint is the position at
     * the moment the second pointer went down, which anchors dragging.
     */
    public PointF touchPoint = new PointF();
    public PointF startTouchPoint = new PointF();
    /**
     * Window coordinates of the target view at zoom start; zoomOut animates the copy back here.
     */
    public Point originPosition = new Point();
    /**
     * From zoomOut's start until resetAction, onTouch consumes events without acting on them.
     */
    public boolean animating = false;

    /** Set while the single-tap zoom-in animation runs; blocks the double-tap zoom-out meanwhile. */
    public boolean zoomActive = false;

    /** Set when a single-tap zoom starts and cleared by {@link #resetAction} once the zoom has been closed. */
    public boolean zoomInProgress = false;

    // Zoom animation + lifecycle methods
    public Runnable resetAction = new Runnable() {
        @Override
        public void run() {
            // Detaches both layers and then shows the original again, so it takes the copy's
            // place.
            activityHolder.getDecorView().removeView(overlayView);
            activityHolder.getDecorView().removeView(backgroundLayout);

            targetView.setVisibility(View.VISIBLE);

            // The copy and its layer are dropped, while overlayView is kept for the next
            // prepareZoom.
            zoomedImageView = null;
            backgroundLayout = null;
            scale = 1.0F;

            touchPoint = new PointF();
            startTouchPoint = new PointF();

            // Clearing animating re-enables onTouch, and STATE_IDLE lets the next pair of downs
            // start a new zoom.
            animating = false;
            zoomActive = false;
            zoomInProgress = false;
            touchState = STATE_IDLE;
            // The listener runs after all fields are reset, but before the system UI flags are
            // restored.
            if (zoomListener != null) {
                zoomListener.onZoomOutEnd(targetView);
            }

            // Reset SysUI
            if (settings.hideSystemUi) {
                activityHolder.getDecorView().setSystemUiVisibility(SYS_UI_SHOW);
            }
        }
    };
    /**
     * Collaborators fixed at construction; gestureOnly selects the tap-only path in onTouch.
     */
    public ActivityDecorHolder activityHolder;
    public View targetView;
    public ZoomSettings settings;
    public boolean gestureOnly;
    public Interpolator animationInterpolator;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;
    public OnZoomListener zoomListener;
    public final OnSingleTapListener singleTapListener;
    public final OnLongPressListener longPressListener;
    public final ZoomEnabledCheck enabledCheck;

    /**
     * Null listeners are allowed because each use checks them first. A null enabledCheck becomes
     * AlwaysEnabled, so onTouch can call it unconditionally.
     */
    public ZoomableTouchListener(ActivityDecorHolder activityHolder, View targetView, boolean gestureOnly,
            ZoomSettings settings, Interpolator animationInterpolator, OnZoomListener zoomListener,
            OnSingleTapListener singleTapListener, OnLongPressListener longPressListener,
            ZoomCallbackMarker zoomCallback, ZoomEnabledCheck enabledCheck) {
        this.activityHolder = activityHolder;
        this.targetView = targetView;
        this.settings = settings;
        this.gestureOnly = gestureOnly;
        // A null interpolator falls back to AccelerateDecelerateInterpolator
        this.animationInterpolator = animationInterpolator == null
                ? new AccelerateDecelerateInterpolator() : animationInterpolator;
        // Both detectors use the target view's context, with this object as the scale listener.
        scaleDetector = new ScaleGestureDetector(targetView.getContext(), this);
        gestureDetector = new GestureDetector(targetView.getContext(), gestureListener);
        this.zoomListener = zoomListener;
        this.singleTapListener = singleTapListener;
        this.longPressListener = longPressListener;
        this.enabledCheck = enabledCheck == null ? AlwaysEnabled.INSTANCE : enabledCheck;
    }

    // Helper methods (for touch event)
    public final void requestDisallowInterceptAll(ViewParent parent) {
        // Asks each ancestor in turn not to intercept touches, so no scrolling parent takes over
        // the gesture. The recursion stops at the first parent whose own parent is null.
        parent.requestDisallowInterceptTouchEvent(true);
        if (parent.getParent() != null) {
            requestDisallowInterceptAll(parent.getParent());
        }
    }

    /**
     * Animates the copy back to originPosition at scale 1 and then runs resetAction. Setting
     * animating first makes onTouch ignore input until the reset completes. Without a copy nothing
     * happens and no reset runs.
     */
    public final void zoomOut() {
        if (zoomedImageView != null) {
            animating = true;

            zoomedImageView.animate()
                    .x(originPosition.x)
                    .y(originPosition.y)
                    .scaleX(1.0F)
                    .scaleY(1.0F)
                    .setInterpolator(animationInterpolator)
                    .withEndAction(resetAction)
                    .start();
        }
    }

    // Analyse panning directions
    public final boolean canMoveUp(float dY) {
        // Each canMove check asks whether one edge of the scaled copy, after moving by the delta,
        // still lies past the centre of the full-window layer. canMoveUp tests the top edge,
        // widened upward by offsetY. For example, y 100, dY 50, offsetY 100 and height 1000 give
        // 50 < 500, so it returns true.
        return zoomedImageView.getY() + dY - offsetY < backgroundLayout.getHeight() / 2.0F;
    }

    public final boolean canMoveRight(float dX) {
        // Tests the right edge: x plus width plus offsetX plus dX must exceed half the layer
        // width.
        return zoomedImageView.getX() + zoomedImageView.getWidth() + offsetX + dX > backgroundLayout.getWidth() / 2.0F;
    }

    public final boolean canMoveLeft(float dX) {
        // Tests the left edge, widened by offsetX, which must stay left of the layer's centre.
        return zoomedImageView.getX() + dX - offsetX < backgroundLayout.getWidth() / 2.0F;
    }

    public final boolean canMoveDown(float dY) {
        // Tests the bottom edge, widened by offsetY, which must stay below the layer's centre.
        return zoomedImageView.getY() + zoomedImageView.getHeight() + offsetY + dY > backgroundLayout.getHeight() / 2.0F;
    }

    /**
     * Alpha works out to min(0.75, scale - 1) * 255. So 1x is transparent, 1.5x gives 127, and
     * 1.75x or more gives the cap of 191.
     */
    public final void updateBackgroundAlpha(float scale) {
        int color = Color.argb(
                (int) (Math.min(0.75F, (scale - 1.0F) / 2.0F * 2.0F) * 255.0F),
                0,
                0,
                0);

        overlayView.setBackgroundColor(color);
    }

    // Zoom start
    public final void prepareZoom(View view) {
        activityHolder.activity.getWindowManager().getDefaultDisplay().getSize(new Point());

        // Builds the copy as an ImageView showing a snapshot of the view, placed on a FrameLayout
        // that fills the window.
        zoomedImageView = new ImageView(targetView.getContext());

        backgroundLayout = new FrameLayout(activityHolder.activity);
        backgroundLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Routes the layer's touches back to this listener, so the gesture continues on the copy
        // once it covers the original.
        backgroundLayout.setOnTouchListener(this);
        backgroundLayout.setBackgroundResource(0);
        backgroundLayout.addView(zoomedImageView);

        // The copy keeps the target's unscaled size, which the offset formula in onScaleEnd relies
        // on.
        zoomedImageView.setLayoutParams(new FrameLayout.LayoutParams(
                targetView.getWidth(),
                targetView.getHeight()));

        // Requires a laid-out view, since Bitmap.createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        zoomedImageView.setImageBitmap(bitmap);

        int[] pos = new int[2];
        // getLocationInWindow gives window coordinates, which match the decor view the layer is
        // added to.
        view.getLocationInWindow(pos);
        originPosition = new Point(pos[0], pos[1]);

        zoomedImageView.setX(originPosition.x);
        zoomedImageView.setY(originPosition.y);

        lastTouchX = originPosition.x;
        lastTouchY = originPosition.y;

        System.out.println("Zoomable: start - " + originPosition);

        // The overlay is created once and then reused. It is added before backgroundLayout, so the
        // copy draws above the dimming.
        if (overlayView == null) {
            overlayView = new View(targetView.getContext());
        }
        overlayView.setBackgroundResource(0);

        activityHolder.getDecorView().addView(overlayView);
        activityHolder.getDecorView().addView(backgroundLayout);

        // Stops every ancestor from intercepting, so a scrolling parent cannot take over the
        // pinch.
        ViewParent parent = targetView.getParent();
        parent.requestDisallowInterceptTouchEvent(true);
        if (parent.getParent() != null) {
            requestDisallowInterceptAll(parent.getParent());
        }
        // Hiding the original leaves only the copy visible; resetAction makes it visible again.
        targetView.setVisibility(View.INVISIBLE);

        // Handle SysUI
        if (settings.hideSystemUi) {
            activityHolder.getDecorView().setSystemUiVisibility(SYS_UI_HIDE);
        }

        // The listener is told only after the layer is attached and the original hidden.
        if (zoomListener != null) {
            zoomListener.onZoomStart(targetView);
        }
    }

    // Scale detector callbacks
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Scaling acts only after prepareZoom has created a copy.
        if (zoomedImageView == null) {
            return false;
        }

        // The factor compounds from event to event and is clamped to 1 to 3. For example, 2.5
        // times 1.5 gives 3.75, which is stored as 3.
        scale *= detector.getScaleFactor();
        scale = Math.max(1.0F, Math.min(scale, 3.0F));
        System.out.println("Zoomable: scale = " + scale);

        zoomedImageView.setScaleX(scale);
        zoomedImageView.setScaleY(scale);

        // Dimming follows every scale change, so shrinking back toward 1x fades the overlay out.
        updateBackgroundAlpha(scale);
        return true;
    }

    /**
     * Returning false without a copy makes the detector ignore the rest of that pinch.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return zoomedImageView != null;
    }

    /**
     * The offsets are half the growth from scaling about the centre. Width 200 at scale 2 gives
     * (400 - 200) / 2 = 100. They are refreshed only when a pinch ends.
     */
    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (zoomedImageView != null && targetView != null) {
            offsetX = (zoomedImageView.getWidth() * scale - targetView.getWidth()) / 2.0F;
            offsetY = (zoomedImageView.getHeight() * scale - targetView.getHeight()) / 2.0F;
        }
    }

    // Touch callback
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true while disabled still consumes the event, so the view gets no other touch
        // handling.
        if (!enabledCheck.isEnabled()) {
            return true;
        }

        // While animating or with more than two pointers, events are consumed without processing
        if (animating || event.getPointerCount() > 2) {
            return true;
        }

        gestureDetector.onTouchEvent(event);
        // In gesture-only mode only the gesture detector sees the event
        if (gestureOnly) {
            return true;
        }

        // All scaling happens through onScale callbacks triggered here; the switch below only
        // tracks pointers and position.
        scaleDetector.onTouchEvent(event);

        // Masking drops the pointer index, so POINTER_DOWN and POINTER_UP match for any pointer.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // x and y keep this event's position for the pan delta and for lastTouch at the end.
        KoinHolder.setToMidpoint(touchPoint, event);

        float x = touchPoint.x;
        float y = touchPoint.y;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // The first down moves IDLE to DOWN. A second pointer going down while in DOWN
                // starts the zoom and records the drag anchor. A down in GET_MOVE resumes panning
                // of a held zoom.
                if (touchState == STATE_IDLE) {
                    touchState = STATE_DOWN;
                } else if (touchState == STATE_DOWN) {
                    touchState = STATE_MOVE_OR_PAN;
                    KoinHolder.setToMidpoint(startTouchPoint, event);
                    prepareZoom(targetView);
                } else if (touchState == STATE_GET_MOVE) {
                    touchState = STATE_MOVE_PAN;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Below 1.2x, a lone pointer returns to IDLE and a drag or pan zooms out. At 1.2x
                // or more the zoom is kept in GET_MOVE so a later touch can pan it. Lifting either
                // of two fingers already decides this.
                if (scale < 1.2F) {
                    if (touchState == STATE_DOWN) {
                        touchState = STATE_IDLE;
                    } else if (touchState == STATE_MOVE_PAN || touchState == STATE_MOVE_OR_PAN) {
                        zoomOut();
                    }
                } else {
                    if (touchState == STATE_MOVE_PAN || touchState == STATE_MOVE_OR_PAN) {
                        touchState = STATE_GET_MOVE;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Places the copy at its origin plus how far the touch has moved since the second
                // pointer went down. For example, start (100, 200), origin (50, 80) and touch
                // (130, 190) put it at (80, 70).
                if (touchState == STATE_MOVE_OR_PAN) {
                    KoinHolder.setToMidpoint(touchPoint, event);
                    touchPoint.x -= startTouchPoint.x;
                    touchPoint.y -= startTouchPoint.y;
                    touchPoint.x += originPosition.x;
                    touchPoint.y += originPosition.y;

                    zoomedImageView.setX(touchPoint.x);
                    zoomedImageView.setY(touchPoint.y);
                } else if (touchState == STATE_MOVE_PAN) {
                    // Panning applies the delta since the previous event, moving each axis only
                    // while the matching edge still covers the layer centre.
                    float dX = x - lastTouchX;
                    float dY = y - lastTouchY;
                    boolean[] canMove;

                    // Each branch picks, per axis, the check for the edge the move pulls toward
                    // the centre: moving left tests the right edge and moving down tests the top
                    // edge. Because each result is negated, an entry is true when that axis is
                    // blocked.
                    if (dX <= 0.0F && dY >= 0.0F) {
                        canMove = new boolean[] {!canMoveRight(dX), !canMoveUp(dY)};
                    } else if (dX >= 0.0F && dY <= 0.0F) {
                        canMove = new boolean[] {!canMoveLeft(dX), !canMoveDown(dY)};
                    } else if (dX <= 0.0F && dY <= 0.0F) {
                        canMove = new boolean[] {!canMoveRight(dX), !canMoveDown(dY)};
                    } else {
                        canMove = new boolean[] {!canMoveLeft(dX), !canMoveUp(dY)};
                    }

                    // Only unblocked axes move; when both entries are true the copy stays put.
                    if (canMove[0] && !canMove[1]) {
                        zoomedImageView.setY(zoomedImageView.getY() + dY);
                    } else if (!canMove[0] && canMove[1]) {
                        zoomedImageView.setX(zoomedImageView.getX() + dX);
                    } else if (!canMove[0] && !canMove[1]) {
                        zoomedImageView.setX(zoomedImageView.getX() + dX);
                        zoomedImageView.setY(zoomedImageView.getY() + dY);
                    }
                }
                break;
            default:
                break;
        }

        // Stored after every handled event so the next MOVE delta covers only one event; returning
        // true keeps the gesture on this listener.
        lastTouchX = x;
        lastTouchY = y;
        return true;
    }
}
