/*
 * Lets the user touch only one switch in a group at a time. One shared touch listener is set on
 * every registered switch. On ACTION_DOWN it marks the touched switch active and makes the others
 * non-clickable, and it consumes a down on any other switch while one is active. ACTION_UP from
 * the active switch, or ACTION_CANCEL from any switch, calls reset, which clears the active view
 * and makes every switch clickable again. onDown runs on every down, before the lock check.
 */
package app.ui.touch;

import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Группа переключателей {@link SwitchCompat}, в которой одновременно взаимодействовать
 * можно только с одним: пока один нажат, остальные становятся некликабельными.
 */
public final class TouchSwitchGroup {

    public final Function0<Unit> onDown;

    /**
     * Переключатели, зарегистрированные в группе.
     */
    public final List<SwitchCompat> switches = new ArrayList<>();

    /*View, по которому был выполнен MotionEvent.ACTION_DOWN*/
    public View activeView;

    public final boolean isActive() {
        return activeView != null;
    }

    public final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view,
                               MotionEvent motionEvent) {
            if (view == null) return false;
            if (motionEvent == null) return false;

            switch (motionEvent.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    onDown.invoke();
                    // A repeated down on the switch that is already active passes through to that
                    // switch unchanged.
                    if (Intrinsics.areEqual(activeView, view)) return false;
                    // другой переключатель уже нажат - поглощаем касание
                    if (isActive()) return true;
                    // Example: a down on A, with B and C also registered, sets activeView to A and
                    // makes B and C non-clickable, while A stays clickable.
                    activeView = view;
                    for (SwitchCompat switchInGroup : switches) {
                        if (Intrinsics.areEqual(switchInGroup, view)) continue;
                        switchInGroup.setClickable(false);
                    }
                }
                break;
                case MotionEvent.ACTION_UP: {
                    // An up with no active view, or from the active view, resets the group and
                    // breaks to return false so the switch still handles it. An up from any other
                    // switch falls through to return true and is consumed.
                    if (activeView == null || Intrinsics.areEqual(activeView, view)) {
                        reset();
                        break;
                    }
                }
                return true;
                // Cancel resets the group whichever view sent it.
                case MotionEvent.ACTION_CANCEL: {
                    reset();
                }
                break;
            }
            return false;
        }
    };

    public final void registerSwitches(SwitchCompat... view) {
        Intrinsics.checkNotNullParameter(view, "view");
        for (SwitchCompat switchCompat : view) {
            // Duplicates are skipped, so each switch is listed once and reset makes it clickable
            // only once; registering a switch replaces any touch listener it already had.
            if (switches.contains(switchCompat)) continue;
            switchCompat.setOnTouchListener(touchListener);
            switches.add(switchCompat);
        }
    }

    public final void reset() {
        activeView = null;
        for (SwitchCompat switchCompat : switches) {
            switchCompat.setClickable(true);
        }
    }

    public TouchSwitchGroup(Function0<Unit> onDown) {
        Intrinsics.checkNotNullParameter(onDown, "onDown");
        this.onDown = onDown;
    }
}
