package app.di;

import app.DefaultDialogPresenter;

import w.p.c.j;

/**
 * Returns a new DefaultDialogPresenter on each call. The arguments must be b.e.b.n.a and b.e.b.k.a
 * or the casts fail; neither is used otherwise.
 */
public final class AppDefinition extends w.p.c.k implements w.p.b.p {
    public static final AppDefinition INSTANCE = new AppDefinition();

    public AppDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object o, Object o1) {
        b.e.b.n.a koinScope = (b.e.b.n.a) o;
        b.e.b.k.a parameters = (b.e.b.k.a) o1;
        j.e(koinScope, "$this$single");
        j.e(parameters, "it");
        return new DefaultDialogPresenter();
    }
}
