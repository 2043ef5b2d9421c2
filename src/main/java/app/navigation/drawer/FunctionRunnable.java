/*
 * Adapts a Kotlin no-argument function to Runnable: run invokes it and drops whatever it returns.
 */
package app.navigation.drawer;

import kotlin.jvm.functions.Function0;

public final class FunctionRunnable implements Runnable {
    public final Function0 action;

    public FunctionRunnable(Function0 action) {
        this.action = action;
    }

    @Override
    public final void run() {
        Function0 action = this.action;
        action.invoke();
    }
}
