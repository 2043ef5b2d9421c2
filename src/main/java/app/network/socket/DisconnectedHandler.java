package app.network.socket;

import connection.Counter;
import b.c.a.c_2;
import w.i;
import w.p.b.l;
import w.p.c.j;
import w.p.c.k;

/**
 * Set as onStatus. Every call marks the socket down, whatever the reason string says.
 */
public final class DisconnectedHandler extends k implements l {
	public static final DisconnectedHandler INSTANCE = new DisconnectedHandler();

	public DisconnectedHandler() {
		super(1);
	}

	@Override
	public Object invoke(Object obj) {
		String reason = (String) obj;
		SocketManager socketManager = SocketManager.INSTANCE;
		// Clears the flag that isConnected returns, then posts a Counter(1) event.
		SocketManager.isSocketConnected = false;
		j.l("DISCONNECTED ", reason);
		c_2.b().h(new Counter(1));
		return i.a;
	}

}
