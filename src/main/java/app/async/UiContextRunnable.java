package app.async;

import android.content.Context;

import w.Unit;
import w.p.b.Function1;
import w.p.c.Intrinsics;

// Invokes the action with the context; posted to the main thread
public final class UiContextRunnable implements Runnable {
    public final Function1<? super Context, Unit> action;
    public final Context context;

    @Override
    public final void run() {
        Function1<? super Context, Unit> action = this.action;
        Context context = this.context;
        Intrinsics.e(action, "$f");
        Intrinsics.e(context, "$this_runOnUiThread");
        action.invoke(context);
    }

    /**
     * Holds the context strongly, so it stays reachable while the runnable waits in the main
     * handler queue.
     */
    public UiContextRunnable(Function1<? super Context, Unit> action, Context context) {
        this.action = action;
        this.context = context;
    }

}
