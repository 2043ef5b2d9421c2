/*
 * Cancel-button action that runs the stored Runnable if one was given and otherwise does nothing.
 */
package app.permission;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OnCancelAction extends Lambda implements Function0 {
    public final Runnable callback;

    public OnCancelAction(Runnable runnable) {
        super(0);
        this.callback = runnable;
    }

    @Override
    public Object invoke() {
        Runnable runnable = this.callback;
        if (runnable != null) {
            runnable.run();
        }
        return Unit.INSTANCE;
    }
}
