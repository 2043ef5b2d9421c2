/*
 * Routes touch events from both tabs into TabSwitcher: presses go to onTabTouchDown, releases to
 * onTabTouchUp, and the result tells Android whether the event was consumed.
 */
package app.registration.ui;

import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class TabTouchListener implements View.OnTouchListener {
    public final TabSwitcher switcher;

    public TabTouchListener(TabSwitcher tabSwitcher) {
        this.switcher = tabSwitcher;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean handled;
        TabSwitcher tabSwitcher = this.switcher;
        Intrinsics.checkNotNullParameter(tabSwitcher, "this$0");
        // 0 is ACTION_DOWN, 1 ACTION_UP, 5 ACTION_POINTER_DOWN and 6 ACTION_POINTER_UP; any other
        // action, including moves and cancel, returns false.
        int actionMasked = motionEvent.getActionMasked();
        if (actionMasked != 0) {
            if (actionMasked != 1) {
                handled = false;
                if (actionMasked != 5) {
                    // A second finger counts only as the pointer at index 1, for example down at
                    // index 1 and later up at index 1; pointers at higher indexes are ignored.
                    if (actionMasked == 6 && motionEvent.getActionIndex() == 1) {
                        Intrinsics.checkNotNullExpressionValue(view, "view");
                        Intrinsics.checkNotNullExpressionValue(motionEvent, "event");
                        handled = tabSwitcher.onTabTouchUp(view, motionEvent);
                    }
                } else if (motionEvent.getActionIndex() == 1) {
                    Intrinsics.checkNotNullExpressionValue(view, "view");
                    Intrinsics.checkNotNullExpressionValue(motionEvent, "event");
                    handled = tabSwitcher.onTabTouchDown(view);
                }
            } else {
                Intrinsics.checkNotNullExpressionValue(view, "view");
                Intrinsics.checkNotNullExpressionValue(motionEvent, "event");
                handled = tabSwitcher.onTabTouchUp(view, motionEvent);
            }
        } else {
            Intrinsics.checkNotNullExpressionValue(view, "view");
            Intrinsics.checkNotNullExpressionValue(motionEvent, "event");
            handled = tabSwitcher.onTabTouchDown(view);
        }
        return handled;
    }
}
