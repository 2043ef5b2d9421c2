package app.network.socket;

/**
 * One shared, stateless instance, passed as the third runnable to refreshToken.
 */
public final class ReconnectRunnable implements Runnable {
	public static final ReconnectRunnable INSTANCE = new ReconnectRunnable();

	@Override
	public final void run() {
		// only makes sure SocketManager is loaded
		SocketManager socketManager = SocketManager.INSTANCE;
	}
}
