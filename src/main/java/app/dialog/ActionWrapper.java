/*
 * Wraps a Kotlin no-argument callback as a Lambda. Invoking it runs the wrapped onClose callback
 * and then returns Unit.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActionWrapper extends Lambda implements Function0 {
    public final Function0<Unit> onClose;

    public ActionWrapper(Function0<Unit> function0) {
        super(0);
        this.onClose = function0;
    }

    @Override
    public Object invoke() {
        this.onClose.invoke();
        return Unit.INSTANCE;
    }
}
