/*
 * Supplies two shared do-nothing Function0 callbacks, which SocketClient installs as its starting
 * onConnected and onClose values. Arity 0 and arity 1 both just return Unit.INSTANCE.
 */
package app.socket2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NoOpAction extends Lambda<Unit> implements Function0<Unit> {
	public static final NoOpAction zeroArg = new NoOpAction(0);

	public static final NoOpAction oneArg = new NoOpAction(1);

	public final int arity;

	@Override
	public final Unit invoke() {
		switch (this.arity) {
			case 0:
				return Unit.INSTANCE;
			case 1:
				return Unit.INSTANCE;
			default:
				throw null;
		}
	}

	public NoOpAction(int arity) {
		super(0);
		this.arity = arity;
	}
}
