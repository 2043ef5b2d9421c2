/*
 * A shared one-argument function that prints a Throwable's stack trace and returns Unit; UiThreads
 * keeps its single instance as the printing error handler.
 */
package app.async;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ThrowablePrinter extends Lambda implements Function1 {
    public static final ThrowablePrinter INSTANCE;

    @Override
    public Object invoke(Object p1) {
        Throwable throwable = (Throwable) p1;
        // A null argument throws here instead of reaching printStackTrace.
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        throwable.printStackTrace();
        return Unit.INSTANCE;
    }

    static {
        ThrowablePrinter printer = new ThrowablePrinter();
        INSTANCE = printer;
    }

    public ThrowablePrinter() {
        // Arity 1 matches Function1.
        super(1);
    }
}
