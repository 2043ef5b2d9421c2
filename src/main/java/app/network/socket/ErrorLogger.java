/*
 * Installed by SocketManager.isConnected as the socket client's onError callback, it rejects a
 * null exception, prints the stack trace of any other and returns Unit without changing shared
 * state.
 */
package app.network.socket;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ErrorLogger extends Lambda implements Function1 {
	public static final ErrorLogger INSTANCE = new ErrorLogger();

	public ErrorLogger() {
		super(1);
	}

	@Override
	public Object invoke(Object obj) {
		Exception exception = (Exception) obj;
		Intrinsics.checkNotNullParameter(exception, "it");
		exception.printStackTrace();
		SocketManager socketManager = SocketManager.INSTANCE;
		String.valueOf(exception);
		return Unit.INSTANCE;
	}

}
