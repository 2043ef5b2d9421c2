/*
 * Provides one shared Function1 that takes an Exception and ignores it. SocketClient uses it as
 * the starting onError value, so that field begins non-null.
 */
package app.socket2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NoOpErrorHandler extends Lambda<Unit> implements Function1<Exception, Unit> {
	public static final NoOpErrorHandler instance = new NoOpErrorHandler();

	@Override
	public Unit invoke(Exception it) {
		return Unit.INSTANCE;
	}

	public NoOpErrorHandler() {
		super(1);
	}
}
