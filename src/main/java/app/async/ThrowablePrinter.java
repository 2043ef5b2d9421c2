package app.async;

import w.Unit;
import w.p.b.Function1;
import w.p.c.Intrinsics;
import w.p.c.Lambda;

/**
 * Shared handler that only prints the stack trace; the throwable is not rethrown.
 */
public final class ThrowablePrinter extends Lambda implements Function1 {
    public static final ThrowablePrinter INSTANCE;

    @Override
    public Object invoke(Object p1) {
        Throwable throwable = (Throwable) p1;
        Intrinsics.e(throwable, "throwable");
        throwable.printStackTrace();
        return Unit.a;
    }

    static {
        ThrowablePrinter printer = new ThrowablePrinter();
        INSTANCE = printer;
    }

    public ThrowablePrinter() {
        super(1);
    }
}
