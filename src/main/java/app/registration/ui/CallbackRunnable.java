/*
 * Wraps a completion function as a Runnable; each run invokes it once and fails with an exception
 * first if the function is null.
 */
package app.registration.ui;

import kotlin.jvm.internal.Intrinsics;

public final class CallbackRunnable implements Runnable {
    public final kotlin.jvm.functions.Function0 onComplete;

    public CallbackRunnable(kotlin.jvm.functions.Function0 onComplete) {
        this.onComplete = onComplete;
    }

    @Override // java.lang.Runnable
    public final void run() {
        kotlin.jvm.functions.Function0 onComplete = this.onComplete;
        Intrinsics.checkNotNullParameter(onComplete, "$onComplete");
        onComplete.invoke();
    }
}
