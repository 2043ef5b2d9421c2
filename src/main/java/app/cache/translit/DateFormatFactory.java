/*
 * One Lambda class serves as seven zero-argument initializers. Each static instance fixes an
 * index, and invoke switches on that index to build a new SimpleDateFormat from a pattern and a
 * Locale taken from LocaleHolder. DateFormats wraps each instance in a Lazy, so each format is
 * built only on first use and then reused.
 */
package app.cache.translit;

import java.text.SimpleDateFormat;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DateFormatFactory extends Lambda implements Function0 {

    public static final DateFormatFactory enDateTimeFactory;

    public static final DateFormatFactory enFullDateTimeFactory;

    public static final DateFormatFactory ruShortDateFactory;

    public static final DateFormatFactory ruDateTimeFactory;

    public static final DateFormatFactory ruFullDateTimeFactory;

    /**
     * This instance is created in its field declaration and the rest in the static block. Both run
     * in textual order during class initialization, before any factory can be invoked.
     */
    public static final DateFormatFactory enShortDateFactory = new DateFormatFactory(0);

    public static final DateFormatFactory ruTimeFactory;

    /**
     * Indices 0 to 2 are English, 3 to 5 are Dutch with the same patterns, and 6 is Dutch time
     * only.
     */
    public final int index;

    static {
        enDateTimeFactory = new DateFormatFactory(1);
        enFullDateTimeFactory = new DateFormatFactory(2);
        ruShortDateFactory = new DateFormatFactory(3);
        ruDateTimeFactory = new DateFormatFactory(4);
        ruFullDateTimeFactory = new DateFormatFactory(5);
        ruTimeFactory = new DateFormatFactory(6);
    }

    public DateFormatFactory(int index) {
        // super(0) declares an arity of zero, matching Function0, so invoke takes no arguments.
        super(0);
        this.index = index;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0: {
                LocaleHolder holder = LocaleHolder.instance;
                // Abbreviated weekday, day and abbreviated month, for example "Tue 5 Mar".
                return new SimpleDateFormat("EEE d MMM", LocaleHolder.getEnLocale());
            }
            case 1: {
                LocaleHolder holder = LocaleHolder.instance;
                return new SimpleDateFormat("d MMMM HH:mm", LocaleHolder.getEnLocale());
            }
            case 2: {
                LocaleHolder holder = LocaleHolder.instance;
                // Adds a four-digit year to the case 1 pattern and uses a 24-hour clock.
                return new SimpleDateFormat("d MMMM yyyy HH:mm", LocaleHolder.getEnLocale());
            }
            case 3: {
                LocaleHolder holder = LocaleHolder.instance;
                return new SimpleDateFormat("EEE d MMM", LocaleHolder.getRuLocale());
            }
            case 4: {
                LocaleHolder holder = LocaleHolder.instance;
                return new SimpleDateFormat("d MMMM HH:mm", LocaleHolder.getRuLocale());
            }
            case 5: {
                LocaleHolder holder = LocaleHolder.instance;
                return new SimpleDateFormat("d MMMM yyyy HH:mm", LocaleHolder.getRuLocale());
            }
            case 6: {
                LocaleHolder holder = LocaleHolder.instance;
                // Time only, on a 24-hour clock, so five past nine in the evening prints "21:05".
                return new SimpleDateFormat("HH:mm", LocaleHolder.getRuLocale());
            }
            default:
                // Any index outside 0 to 6 reaches throw null, which throws NullPointerException.
                throw null;
        }
    }
}
