/*
 * Holds seven SimpleDateFormat instances, one per DateFormatFactory, each built on its first
 * getValue call and then reused. The two getters choose between the Dutch-locale and
 * English-locale variant by an integer code.
 */
package app.cache.translit;

import java.text.SimpleDateFormat;
import kotlin.LazyKt;

import kotlin.Lazy;

public final class DateFormats {

    /**
     * Always null. All members are static and are reached through the class.
     */
    public static final DateFormats instance = null;

    /**
     * Single-argument LazyKt.lazy uses synchronized initialization, so concurrent first reads
     * still build the format only once.
     */
    public static final Lazy ruShortDate = LazyKt.lazy(DateFormatFactory.ruShortDateFactory);

    public static final Lazy enShortDate = LazyKt.lazy(DateFormatFactory.enShortDateFactory);

    public static final Lazy ruDateTime = LazyKt.lazy(DateFormatFactory.ruDateTimeFactory);

    public static final Lazy enDateTime = LazyKt.lazy(DateFormatFactory.enDateTimeFactory);

    public static final Lazy ruFullDateTime = LazyKt.lazy(DateFormatFactory.ruFullDateTimeFactory);

    public static final Lazy enFullDateTime = LazyKt.lazy(DateFormatFactory.enFullDateTimeFactory);

    public static final Lazy ruTime = LazyKt.lazy(DateFormatFactory.ruTimeFactory);

    public static final SimpleDateFormat getFullDateFormat(int i) {
        // Only 0 selects Dutch and every other value selects English. LocaleHolder.getLocale
        // differs: there, unknown values fall back to Dutch.
        if (i == 0) {
            return (SimpleDateFormat) ruFullDateTime.getValue();
        }
        return (SimpleDateFormat) enFullDateTime.getValue();
    }

    public static final SimpleDateFormat getDateTimeFormat(int i) {
        // Same selection as getFullDateFormat, without the year: 0 gives "d MMMM HH:mm" in Dutch,
        // and 1 or 2 give it in English.
        if (i == 0) {
            return (SimpleDateFormat) ruDateTime.getValue();
        }
        return (SimpleDateFormat) enDateTime.getValue();
    }
}
