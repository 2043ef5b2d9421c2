package app.network.socket;

import w.i;
import w.p.b.l;
import w.p.c.j;
import w.p.c.k;

/**
 * isConnected sets this as the client's onError. It prints the stack trace and does nothing else.
 */
public final class ErrorLogger extends k implements l {
	public static final ErrorLogger INSTANCE = new ErrorLogger();

	public ErrorLogger() {
		super(1);
	}

	@Override
	public Object invoke(Object obj) {
		Exception exception = (Exception) obj;
		j.e(exception, "it");
		exception.printStackTrace();
		SocketManager socketManager = SocketManager.INSTANCE;
		String.valueOf(exception);
		return i.a;
	}

}
