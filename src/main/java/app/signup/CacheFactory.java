/*
 * Singleton initializer for a Kotlin lazy: each invoke builds a new Placeholders, so the lazy in
 * OnboardingFlow gets its single instance on first access.
 */
package app.signup;

import app.intro.placeholder.Placeholders;

public final class CacheFactory extends kotlin.jvm.internal.Lambda<Placeholders> implements kotlin.jvm.functions.Function0<Placeholders> {
    public static final CacheFactory INSTANCE = new CacheFactory();

    public CacheFactory() {
        super(0);
    }

    @Override // kotlin.jvm.functions.Function0
    public Placeholders invoke() {
        return new Placeholders();
    }
}
