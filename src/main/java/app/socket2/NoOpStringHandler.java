/*
 * Provides one shared Function1 that takes a String and ignores it. SocketClient installs it as
 * the starting onStatus callback, so status reports go nowhere until the field is replaced.
 */
package app.socket2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NoOpStringHandler extends Lambda<Unit> implements Function1<String, Unit> {
	public static final NoOpStringHandler instance = new NoOpStringHandler();

	@Override
	public Unit invoke(String it) {
		return Unit.INSTANCE;
	}

	public NoOpStringHandler() {
		super(1);
	}
}
