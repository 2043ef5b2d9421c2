/*
 * Schedules a given update runnable on the main thread at the next point where the time left until
 * a deadline crosses a unit boundary. stop and cancel both remove any pending post of that
 * runnable.
 */
package app.ui.deadline;

import android.os.Handler;
import android.os.Looper;

import app.core.DateHelper;

import kotlin.jvm.internal.Intrinsics;

public final class DeadlineTicker implements TickScheduler {

    public final Handler handler;
    public final Runnable updateRunnable;

    public DeadlineTicker(Runnable deadlineIndicatorUpdatesWorkRunnable) {
        Intrinsics.checkNotNullParameter(deadlineIndicatorUpdatesWorkRunnable, "deadlineIndicatorUpdatesWorkRunnable");
        this.updateRunnable = deadlineIndicatorUpdatesWorkRunnable;
        // Bound to the main looper, so the runnable always runs on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void stop() {
        handler.removeCallbacks(updateRunnable);
    }

    @Override
    public void cancel() {
        handler.removeCallbacks(updateRunnable);
    }

    // Posts the next update for when the remaining time crosses a day, hour or minute boundary.
    @Override
    public void scheduleNext(long deadlineMillis) {
        long diff = deadlineMillis - System.currentTimeMillis();

        long delay;
        DateHelper dateHelper = DateHelper.instance;
        // Example: with 2 days 3 hours left, the day count is 2, so the delay is the 3-hour
        // remainder.
        if ((diff / 86400000L) > 0) {
            delay = diff % 86400000L;
        } else {
            long daysRem = diff % 86400000L;
            if ((daysRem / 3600000L) > 0) {
                delay = daysRem % 3600000L;
            } else {
                long hoursRem = daysRem % 3600000L;
                long minutesRemaining = hoursRem / 60000L;

                // Example: with 330000 ms left, the day and hour counts are 0 and minutes is 5, so
                // the delay is 30000 ms.
                if (minutesRemaining > 0) {
                    delay = hoursRem % 60000L;
                    // On an exact minute boundary, the last minute switches to 1-second ticks and
                    // earlier minutes wait a full minute.
                    if (delay == 0) {
                        if (minutesRemaining == 1) {
                            delay = 1000L;
                        } else {
                            delay = 60000L;
                        }
                    }
                } else {
                    // Reached with under a minute left or after the deadline (negative diff), so
                    // updates come every second.
                    delay = 1000L;
                }
            }
        }
        handler.postDelayed(updateRunnable, delay);
    }
}
