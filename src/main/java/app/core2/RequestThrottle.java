package app.core2;

import android.os.Handler;

import java.util.concurrent.ArrayBlockingQueue;

public final class RequestThrottle {

    /**
     * Holds at most 20 pending tasks.
     */
    public final ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<>(20);

    public long lastRunTime;

    private final long delay;

    /**
     * A no-arg Handler binds to the constructing thread's Looper, so the throttle must be built on
     * a thread that has one.
     */
    public final Handler handler = new Handler();

    public RequestThrottle(long delay) {
        this.delay = delay;
        drainQueue();
    }

    // Runs at most one queued task per delay interval and reschedules itself while tasks remain.
    public final synchronized void drainQueue() {
        // lastRunTime starts at 0, so the first drain runs at once.
        if (this.lastRunTime + this.delay <= System.currentTimeMillis()) {
            Runnable runnable = this.queue.poll();
            if (runnable != null) {
                this.lastRunTime = System.currentTimeMillis();
                runnable.run();
            }
        }
        // Rescheduled even when the delay window blocked this run, so waiting tasks are not
        // stranded.
        if (!this.queue.isEmpty()) {
            this.handler.postDelayed(new CacheRunnable(this), this.delay);
        }
    }
}
