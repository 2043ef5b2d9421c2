/*
 * Shared no-op Runnable that KeyTransferPresenter posts from postOnMainThread.
 */
package app.readqr.presenter;

public final class EmptyTask implements Runnable {
    public static final EmptyTask INSTANCE = new EmptyTask();

    @Override // java.lang.Runnable
    public final void run() {
    }
}
