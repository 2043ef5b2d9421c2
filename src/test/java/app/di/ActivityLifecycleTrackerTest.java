package app.di;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The socket thread's event handlers register foreground listeners while an activity
 * may be starting; a listener added during the foreground notification must not break it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityLifecycleTrackerTest {
    @Test
    public void aListenerAddedWhileTheAppComesForwardLeavesTheOthersNotified() {
        ActivityLifecycleTracker tracker = new ActivityLifecycleTracker(new Application(), null);
        List<String> told = new ArrayList<>();
        tracker.addListener(listener("first", told, () -> tracker.addListener(listener("late", told, null))));
        tracker.addListener(listener("second", told, null));

        tracker.onActivityStarted(new Activity());

        assertEquals(List.of("first", "second"), told);
        assertEquals(1, tracker.startedCount);
    }

    private static ActivityLifecycleTracker.ForegroundListener listener(String name, List<String> told, Runnable then) {
        return new ActivityLifecycleTracker.ForegroundListener() {
            @Override
            public void onForeground() {
                told.add(name);
                if (then != null) {
                    then.run();
                }
            }

            @Override
            public void onBackground() {
            }
        };
    }
}
