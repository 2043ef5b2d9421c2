package app.ui.deadline;

/**
 * Schedules timed updates toward a deadline in epoch milliseconds.
 */
public interface TickScheduler {
    void stop();
    void cancel();
    void scheduleNext(long deadlineMillis);
}
