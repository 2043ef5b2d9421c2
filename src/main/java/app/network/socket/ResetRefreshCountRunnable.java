/*
 * Sets SocketManager.refreshAttempts back to zero, which lets ResponseHandler start another token
 * refresh.
 */
package app.network.socket;

public final class ResetRefreshCountRunnable implements Runnable {
	public static final ResetRefreshCountRunnable INSTANCE = new ResetRefreshCountRunnable();

	@Override
	public final void run() {
		SocketManager.refreshAttempts = 0;
	}
}
