/*
 * Reacts to a status report from the socket client, where SocketManager.isConnected installs
 * INSTANCE as onStatus. It clears the shared SocketManager.isSocketConnected flag, so the next
 * isConnected call returns false, and posts a Counter(1) event on the default EventBus.
 */
package app.network.socket;

import connection.Counter;
import org.greenrobot.eventbus.EventBus;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DisconnectedHandler extends Lambda implements Function1 {
	public static final DisconnectedHandler INSTANCE = new DisconnectedHandler();

	public DisconnectedHandler() {
		super(1);
	}

	@Override
	public Object invoke(Object obj) {
		String reason = (String) obj;
		SocketManager socketManager = SocketManager.INSTANCE;
		SocketManager.isSocketConnected = false;
		Intrinsics.stringPlus("DISCONNECTED ", reason);
		EventBus.getDefault().post(new Counter(1));
		return Unit.INSTANCE;
	}

}
