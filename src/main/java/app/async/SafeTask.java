/*
 * Wraps a task that takes a WeakHolder as a no-argument function: any Throwable the task throws
 * goes to the optional error handler, or is dropped when that handler is null.
 */
package app.async;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public
final class SafeTask extends Lambda implements Function0 {
    public final Function1<? super WeakHolder<?>, Unit> task;
    public final WeakHolder<?> holder;
    public final Function1<Throwable, Unit> onError;

    @Override
    public Object invoke() {
        try {
            this.task.invoke(this.holder);
        } catch (Throwable error) {
            Function1<Throwable, Unit> onError = this.onError;
            if (onError != null)  onError.invoke(error);
        }
        // Unit is returned after success and after a caught task error alike, so the submitted
        // Future completes normally in both cases.
        return Unit.INSTANCE;
    }

    public SafeTask(Function1<? super WeakHolder<?>, Unit> task, WeakHolder<?> holder, Function1<Throwable, Unit> onError) {
        // Arity 0 matches Function0.
        super(0);
        this.task = task;
        this.holder = holder;
        this.onError = onError;
    }
}
