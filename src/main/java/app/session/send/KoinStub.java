package app.session.send;

import b.b.g.a.t.b.x1;
import b.e.b.Koin;
import b.e.b.KoinComponent;

/**
 * Shared component whose only role is exposing the global Koin instance through getKoin.
 */
public final class KoinStub implements KoinComponent {
    public static final KoinStub INSTANCE = new KoinStub();

    @Override
    public Koin getKoin() {
        return x1.Q0();
    }
}
