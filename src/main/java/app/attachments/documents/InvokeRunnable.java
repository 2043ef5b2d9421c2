/*
 * Adapts a Kotlin Function0 to a Runnable so DocumentPresenter.runOnUi can hand it to the view's
 * runOnUiThread.
 */
package app.attachments.documents;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class InvokeRunnable implements Runnable {
    public final Function0 action;

    @Override
    public final void run() {
        Function0 action = this.action;
        // A null function is caught only when the runnable runs, not when it is constructed.
        Intrinsics.checkNotNullParameter(action, "$runnable");
        action.invoke();
    }

    public InvokeRunnable(Function0 function) {
        this.action = function;
    }
}
