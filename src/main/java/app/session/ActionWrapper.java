/*
 * Adapts a no-argument action to a one-argument function: invoking it ignores the argument, runs
 * the action and returns Unit, so the action fits APIs that pass a value.
 */
package app.session;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ActionWrapper extends Lambda implements Function1 {
    public final Function0<Unit> action;

    @Override
    public Object invoke(Object it) {
        action.invoke();
        return Unit.INSTANCE;
    }

    public ActionWrapper(Function0<Unit> action) {
        super(1);
        this.action = action;
    }
}
