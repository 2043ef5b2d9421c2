/*
 * Minimal contract for handing a Runnable to an executor that chooses the thread.
 */
package app.image.thread;

public interface ThreadExecutor {
    void execute(Runnable runnable);
}
