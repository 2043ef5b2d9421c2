/*
 * Adapts a Kotlin no-argument function to a Runnable, so a Handler or a view can post it; each run
 * invokes the stored action once.
 */
package app.registration.ui;

import kotlin.jvm.internal.Intrinsics;

public final class ActionRunnable implements Runnable {
    public final kotlin.jvm.functions.Function0 action;

    public ActionRunnable(kotlin.jvm.functions.Function0 action) {
        this.action = action;
    }

    @Override // java.lang.Runnable
    public final void run() {
        kotlin.jvm.functions.Function0 action = this.action;
        // A null action fails here with an exception before anything is invoked.
        Intrinsics.checkNotNullParameter(action, "$tmp0");
        action.invoke();
    }
}
