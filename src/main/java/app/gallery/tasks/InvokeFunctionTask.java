/*
 * Adapts a no-argument Kotlin function to Runnable; each run invokes the stored action once and
 * discards its return value.
 */
package app.gallery.tasks;

import org.talnefen.messenger.activity.imagegallery.GalleryView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class InvokeFunctionTask implements Runnable {
    public final Function0 action;

    public InvokeFunctionTask(Function0 function0) {
        this.action = function0;
    }

    @Override
    public final void run() {
        Function0 function0 = this.action;
        // A null action throws instead of being skipped.
        Intrinsics.checkNotNullParameter(function0, "$tmp0");
        function0.invoke();
    }
}
