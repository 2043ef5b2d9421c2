package app.media.avatar;

import b.b.g.a.t.b.x1;
import b.e.b.Koin;
import b.e.b.KoinComponent;

/**
 * Static KoinComponent whose getKoin returns the same container as the other classes here.
 */
public final class KoinHolder implements KoinComponent {
    @Override
    public Koin getKoin() {
        return x1.Q0();
    }
}
