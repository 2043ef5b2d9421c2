/*
 * Wraps a Kotlin no-argument function as a Runnable so it can go wherever a Runnable is taken; run
 * checks the action is not null, then invokes it once.
 */
package app.chat.composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ActionRunnable implements Runnable {
    public final Function0 action;

    public ActionRunnable(Function0 function0) {
        this.action = function0;
    }

    @Override
    public final void run() {
        Function0 function0 = this.action;
        int i = ComposerFragment.CLASS_INIT_MARKER;
        Intrinsics.checkNotNullParameter(function0, "$tmp0");
        function0.invoke();
    }
}
