/*
 * Decides once per gesture, on ACTION_DOWN, whether the drawer may react, and keeps that answer in
 * gestureBlocked for every later event until the next down. A gesture is blocked only when a start
 * drawer exists, is closed, and isOutsideDragBand finds the touch outside the margins or inside
 * the provider's area. A blocked gesture is neither intercepted nor handled here, so the children
 * receive it.
 */
package org.talnefen.messenger.view.drawerlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.main.core.widget.drag.DragAreaProvider;
import app.widget.insets.IntValues;
import app.widget.insets.Point2;
import kotlin.Pair;

/**
 * The main screen's drawer: a DrawerLayout whose drags start only inside the content band left
 * by the margins (IntValues: nothing above top + end, below bottom, or left of start) and never
 * inside the area the DragAreaProvider names (a ticket row being swiped). Outside, the whole
 * gesture goes to the children.
 */
public class DrawerLayoutWithDragMargins extends DrawerLayout {

    /** The drawer's listener type, as the screen names it. */
    public interface DrawerListener extends DrawerLayout.DrawerListener {
    }

    public Object lastInsets;
    public boolean drawStatusBarBackground;
    private IntValues dragMarginLimits;
    private DragAreaProvider dragAreaProvider;
    private boolean gestureBlocked;

    public DrawerLayoutWithDragMargins(Context context) {
        super(context);
    }

    public DrawerLayoutWithDragMargins(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayoutWithDragMargins(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDragMarginLimits(IntValues limits) {
        this.dragMarginLimits = limits;
    }

    public void setDragAreaProvider(DragAreaProvider provider) {
        this.dragAreaProvider = provider;
    }

    public static String gravityToString(int gravity) {
        // LEFT is tested first and START carries the LEFT bits, so START reads as LEFT; RIGHT
        // (0x05) fails the LEFT test because 0x05 & 0x03 is 0x01.
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) return "LEFT";
        if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) return "RIGHT";
        return Integer.toHexString(gravity);
    }

    /** The drawer child laid out at the given gravity (START/END resolved), or null. */
    public View findDrawerWithGravity(int gravity) {
        // Both gravities are resolved to LEFT or RIGHT by layout direction and cut to the
        // horizontal bits, so START matches a left drawer in left-to-right layouts; the first
        // matching child wins.
        int absolute = GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(this)) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childGravity = ((LayoutParams) child.getLayoutParams()).gravity;
            int childAbsolute = GravityCompat.getAbsoluteGravity(childGravity, ViewCompat.getLayoutDirection(child)) & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (childAbsolute == absolute) return child;
        }
        return null;
    }

    public View findDrawer(int gravity) {
        return findDrawerWithGravity(gravity);
    }

    boolean isOutsideDragBand(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        IntValues limits = dragMarginLimits;
        // Touch coordinates are relative to this layout. With start 24, top 80, end 0, bottom 56
        // and height 1000, a touch at x 10, y 70 or y 950 is outside, since 950 > 1000 - 56.
        if (limits != null && (x < limits.getMarginStart() || y < limits.getMarginTop() + limits.getMarginEnd()
                || y > getHeight() - limits.getMarginBottom())) {
            return true;
        }
        if (dragAreaProvider == null) return false;
        Pair<Point2, Point2> area = dragAreaProvider.getDragArea();
        int[] location = new int[2];
        getLocationOnScreen(location);
        // The provider's area is in screen coordinates, so the touch is shifted by this layout's
        // position on screen; an area whose two corners are equal counts as empty and blocks
        // nothing.
        Point2 touch = new Point2(x + location[0], y + location[1]);
        return !area.getFirst().equals(area.getSecond()) && touch.isAfter(area.getFirst()) && area.getSecond().isAfter(touch);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            gestureBlocked = findDrawerWithGravity(GravityCompat.START) != null
                    && !isDrawerOpen(GravityCompat.START) && isOutsideDragBand(ev);
        }
        // Returning false without calling super keeps DrawerLayout from seeing the gesture at all,
        // so it cannot start a drag from it.
        if (gestureBlocked) return false;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (gestureBlocked) return false;
        return super.onTouchEvent(ev);
    }
}
