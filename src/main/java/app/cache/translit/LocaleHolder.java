/*
 * Caches the English and Dutch Locale objects lazily through LocaleFactory. It serves them to
 * DateFormatFactory and to callers that choose a locale by integer code, and each Locale is built
 * once on first access.
 */
package app.cache.translit;

import java.util.Locale;
import kotlin.LazyKt;

import kotlin.Lazy;

public final class LocaleHolder {

    /**
     * Always null. All members are static.
     */
    public static final LocaleHolder instance = null;

    public static final Lazy ruLocale = LazyKt.lazy(LocaleFactory.ruLocaleFactory);

    public static final Lazy enLocale = LazyKt.lazy(LocaleFactory.enLocaleFactory);

    public static final Locale getEnLocale() {
        return (Locale) enLocale.getValue();
    }

    public static final Locale getRuLocale() {
        return (Locale) ruLocale.getValue();
    }

    public static final Locale getLocale(int i) {
        // 1 selects English. 0 and every other value fall back to Dutch.
        if (i == 0) {
            return getRuLocale();
        }
        if (i != 1) {
            return getRuLocale();
        }
        return getEnLocale();
    }
}
