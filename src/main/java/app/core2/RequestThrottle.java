package app.core2;

import android.os.Handler;

import java.util.concurrent.ArrayBlockingQueue;

public final class RequestThrottle {

    /**
     * Holds at most 20 pending tasks.
     */
    public final ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<>(20);

    public long lastRunTime;

    /**
     * A no-arg Handler binds to the constructing thread's Looper, so the throttle must be built on
     * a thread that has one.
     */
    public final Handler handler = new Handler();

    public RequestThrottle(long delay) {
        drainQueue();
    }

    // Runs at most one queued task per 100 ms and reschedules itself while tasks remain.
    public final synchronized void drainQueue() {
        // lastRunTime starts at 0, so the first drain runs at once.
        if (this.lastRunTime + 100 <= System.currentTimeMillis()) {
            Runnable runnable = this.queue.poll();
            if (runnable != null) {
                this.lastRunTime = System.currentTimeMillis();
                runnable.run();
            }
        }
        // Rescheduled even when the 100 ms window blocked this run, so waiting tasks are not
        // stranded.
        if (!this.queue.isEmpty()) {
            this.handler.postDelayed(new CacheRunnable(this), 100);
        }
    }

    /** drainQueue under the name the contact search calls it by. */
    public final synchronized void processQueue() {
        drainQueue();
    }
}
