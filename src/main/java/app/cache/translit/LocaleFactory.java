/*
 * Zero-argument function that builds the two Locale objects which LocaleHolder caches lazily. Each
 * static instance fixes the index that invoke checks.
 */
package app.cache.translit;

import java.util.Locale;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LocaleFactory extends Lambda implements Function0 {

    public static final LocaleFactory enLocaleFactory = new LocaleFactory(0);

    public static final LocaleFactory ruLocaleFactory = new LocaleFactory(1);

    public final int index;

    public LocaleFactory(int index) {
        // super(0) gives the lambda an arity of zero, matching Function0.
        super(0);
        this.index = index;
    }

    /**
     * Index 0 builds en_US and index 1 builds nl_NL. Any other index reaches throw null and throws
     * NullPointerException.
     */
    @Override
    public final Object invoke() {
        int i = this.index;
        if (i != 0) {
            if (i == 1) {
                return new Locale("nl", "NL");
            }
            throw null;
        }
        return new Locale("en", "US");
    }
}
