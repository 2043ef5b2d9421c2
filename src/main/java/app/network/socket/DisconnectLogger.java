package app.network.socket;

import org.json.JSONObject;

import w.i;
import w.p.b.l;
import w.p.c.j;
import w.p.c.k;

/**
 * isConnected installs this as the client's "disconnect" handler. It only logs the message.
 */
public final class DisconnectLogger extends k implements l {
	public static final DisconnectLogger INSTANCE = new DisconnectLogger();

	public DisconnectLogger() {
		super(1);
	}

	@Override
	public Object invoke(Object obj) {
		JSONObject message = (JSONObject) obj;
		j.e(message, "it");
		SocketManager socketManager = SocketManager.INSTANCE;
		j.l("DISCONNECT[mes] ", message);
		return i.a;
	}

}
