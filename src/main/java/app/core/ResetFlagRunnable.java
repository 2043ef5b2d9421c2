/*
 * Shared runnable that re-enables clicks for every DebouncedClickListener once its delay has
 * elapsed.
 */
package app.core;

public final class ResetFlagRunnable implements Runnable {
    public static final ResetFlagRunnable INSTANCE = new ResetFlagRunnable();

    @Override
    public final void run() {
        DebouncedClickListener.clickEnabled = true;
    }
}
