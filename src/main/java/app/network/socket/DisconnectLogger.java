/*
 * Handles the socket client's "disconnect" event; SocketManager.isConnected registers INSTANCE
 * under that name in the client's handler map. It throws if the message is null and otherwise
 * returns Unit without touching any shared state.
 */
package app.network.socket;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DisconnectLogger extends Lambda implements Function1 {
	public static final DisconnectLogger INSTANCE = new DisconnectLogger();

	public DisconnectLogger() {
		super(1);
	}

	@Override
	public Object invoke(Object obj) {
		JSONObject message = (JSONObject) obj;
		Intrinsics.checkNotNullParameter(message, "it");
		SocketManager socketManager = SocketManager.INSTANCE;
		Intrinsics.stringPlus("DISCONNECT[mes] ", message);
		return Unit.INSTANCE;
	}

}
