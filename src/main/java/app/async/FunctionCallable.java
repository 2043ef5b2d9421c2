/*
 * Adapts a no-argument Kotlin function to a Callable so it can go to ExecutorService.submit;
 * call() returns whatever the function returns.
 */
package app.async;

import java.util.concurrent.Callable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class FunctionCallable implements Callable {
    public final Function0 function;

    @Override
    public final Object call() {
        Function0 function = this.function;
        // A null function field fails here with an exception before anything runs.
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        return function.invoke();
    }

    public FunctionCallable(Function0 function) {
        this.function = function;
    }

}
