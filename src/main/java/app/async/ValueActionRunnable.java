/*
 * Carries an action and one value so postIfAlive can post the call to the main Handler; the value
 * is held strongly until the runnable has run.
 */
package app.async;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

// Invokes the action with the value; posted to the main thread
public final class ValueActionRunnable<T> implements Runnable {
    public final Function1<? super T, Unit> action;
    public final T value;

    @Override
    public final void run() {
        Function1<? super T, Unit> action = this.action;
        T value = this.value;
        // Only the action is checked; a null value is passed through to it.
        Intrinsics.checkNotNullParameter(action, "$f");
        action.invoke(value);
    }

    public ValueActionRunnable(Function1<? super T, Unit> action, T value) {
        this.action = action;
        this.value = value;
    }

}
