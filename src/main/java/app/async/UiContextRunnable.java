/*
 * Carries an action and the Context it will receive, so runOnUiThread can post the call to the
 * main Handler and have it run later on the UI thread.
 */
package app.async;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

// Invokes the action with the context; posted to the main thread
public final class UiContextRunnable implements Runnable {
    public final Function1<? super Context, Unit> action;
    public final Context context;

    @Override
    public final void run() {
        Function1<? super Context, Unit> action = this.action;
        Context context = this.context;
        // Both null checks run when the runnable executes, not when it is built, so a null passed
        // to the constructor only fails later on the main thread.
        Intrinsics.checkNotNullParameter(action, "$f");
        Intrinsics.checkNotNullParameter(context, "$this_runOnUiThread");
        action.invoke(context);
    }

    public UiContextRunnable(Function1<? super Context, Unit> action, Context context) {
        this.action = action;
        this.context = context;
    }

}
