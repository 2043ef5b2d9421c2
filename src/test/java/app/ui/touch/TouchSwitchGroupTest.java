/*
 * Checks TouchSwitchGroup's touch listener: the first switch pressed becomes the active view, and
 * touches on the others are consumed, with those switches made unclickable, until the active one
 * is released or cancelled.
 */
package app.ui.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;

import androidx.appcompat.widget.SwitchCompat;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The settings screen's switches: one at a time may be touched. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TouchSwitchGroupTest {
    private static MotionEvent event(int action) {
        return MotionEvent.obtain(0L, 0L, action, 0f, 0f, 0);
    }

    @Test
    public void whileOneSwitchIsHeldTouchesOnTheOthersAreSwallowedUntilItIsLetGo() {
        // SwitchCompat needs an AppCompat theme on its context, hence the wrapper.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light);
        SwitchCompat held = new SwitchCompat(context);
        SwitchCompat other = new SwitchCompat(context);
        int[] downs = {0};
        TouchSwitchGroup group = new TouchSwitchGroup(() -> {
            downs[0]++;
            return Unit.INSTANCE;
        });
        // held is passed twice and the group keeps two switches, so a repeated registration is
        // dropped.
        group.registerSwitches(held, other, held);
        assertEquals(2, group.switches.size());

        // Returning false lets the held switch handle its own press.
        assertFalse(group.touchListener.onTouch(held, event(MotionEvent.ACTION_DOWN)));
        assertTrue(group.isActive());
        assertFalse(other.isClickable());
        assertTrue(held.isClickable());

        assertTrue(group.touchListener.onTouch(other, event(MotionEvent.ACTION_DOWN)));
        assertTrue(group.touchListener.onTouch(other, event(MotionEvent.ACTION_UP)));
        assertSame(held, group.activeView);

        assertFalse(group.touchListener.onTouch(held, event(MotionEvent.ACTION_UP)));
        assertFalse(group.isActive());
        assertTrue(other.isClickable());
        // The callback given to the group has run twice by the time the held switch is let go.
        assertEquals(2, downs[0]);

        group.touchListener.onTouch(other, event(MotionEvent.ACTION_DOWN));
        // other became active on its press, yet a CANCEL from held still ends the hold and makes
        // held clickable again.
        group.touchListener.onTouch(held, event(MotionEvent.ACTION_CANCEL));
        assertFalse(group.isActive());
        assertTrue(held.isClickable());
    }
}
