/*
 * Shared Runnable that does nothing, for callers that need a callback but no action.
 */
package app.privatekey;

public final class NoOpRunnable implements Runnable {
    public static final NoOpRunnable INSTANCE;

    @Override
    public final void run() {
    }

    static {
        NoOpRunnable noOpRunnable = new NoOpRunnable();
        INSTANCE = noOpRunnable;
    }
}
