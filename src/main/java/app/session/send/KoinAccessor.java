package app.session.send;

import b.b.g.a.t.b.x1;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

/**
 * Shared KoinComponent handle. getKoin returns x1.Q0(), the same container the send tasks resolve
 * from directly.
 */
public final class KoinAccessor implements KoinComponent {
    public static final KoinAccessor instance = new KoinAccessor();

    @Override //KoinComponent
    public Koin getKoin() {
        return x1.Q0();
    }
}
