package app.dialog;

import w.i.Unit;
import w.p.b.Function0;
import w.p.c.Lambda;

/**
 * Runs onClose and returns Unit, adapting it as a button action.
 */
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
