package app.dialog;

import w.i.Unit;
import w.p.b.Function0;
import w.p.c.Lambda;

/**
 * Shared action that does nothing and returns Unit.
 */
public final class NoOpAction extends Lambda implements Function0 {
    public static final NoOpAction instance = new NoOpAction();

    @Override
    public Object invoke() {
        return Unit.INSTANCE;
    }

    public NoOpAction() {
        super(0);
    }
}
