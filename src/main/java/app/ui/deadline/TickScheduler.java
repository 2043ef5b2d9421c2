package app.ui.deadline;

/**
 * Schedules timed updates toward a deadline in epoch milliseconds.
 */
public interface TickScheduler {
    void stop();

    /** stop, as the chat presenter names it when it goes. */
    default void release() {
        stop();
    }
    void cancel();
    void scheduleNext(long deadlineMillis);
}
