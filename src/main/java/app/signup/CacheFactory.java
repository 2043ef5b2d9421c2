package app.signup;

import app.intro.placeholder.Placeholders;

/**
 * Builds a new Placeholders on each invoke.
 */
public final class CacheFactory extends w.p.c.k implements w.p.b.a<Placeholders> {
    public static final CacheFactory INSTANCE = new CacheFactory();

    public CacheFactory() {
        super(0);
    }

    @Override // w.p.b.a
    public Placeholders invoke() {
        return new Placeholders();
    }
}
