/*
 * A Runnable that invokes a Kotlin no-argument function, used by runWhenReady to run callbacks on
 * the UI thread. A null function throws when it runs.
 */
package app.ui.runnables;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class InvokeFunctionRunnable implements Runnable {
    public final Function0 $function;

    public InvokeFunctionRunnable(Function0 function0) {
        this.$function = function0;
    }

    @Override
    public final void run() {
        Function0 function0 = this.$function;
        Intrinsics.checkNotNullParameter(function0, "$tmp0");
        function0.invoke();
    }
}
