/*
 * Turns epoch milliseconds into day-level labels and clock times in the device's default time
 * zone. isToday and isYesterday compare midnight-truncated values from startOfDay against the
 * shared timeProvider. dayLabel uses isToday to choose between the resource string "today" and the
 * formatter's day text.
 */
package app.core;

import app.core.time.Clock;
import org.koin.java.KoinJavaComponent;
import app.core.time.SystemClock2;
import app.session.DateFormatter;
import app.theme.api.ResourceService;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class DateHelper implements KoinComponent {
    public static final DateHelper instance = new DateHelper();

    public static final DateFormatter pingReceiver = new DateFormatter();
    /**
     * Not final, so the time source can be replaced, for example with a fixed clock; isToday and
     * isYesterday read it on every call.
     */
    public static Clock timeProvider = SystemClock2.INSTANCE;

    public final long startOfDay(long date) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(date);
        // Fields 11 to 14 are Calendar.HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so zeroing
        // them truncates the time to local midnight of the same day.
        instance.set(11, 0);
        instance.set(12, 0);
        instance.set(13, 0);
        instance.set(14, 0);
        return instance.getTimeInMillis();
    }

    public final String dayLabel(long date) {
        if (isToday(date)) {
            // The resource service is looked up from Koin on every call, so Koin must already be
            // started.
            ResourceService resourceService = (ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null);
            String string = resourceService.getString("today");
            Intrinsics.checkNotNullExpressionValue(string, "get<ResourceService>().getString(\"today\")");
            return string;
        }
        String day = pingReceiver.formatDate(date);
        Intrinsics.checkNotNullExpressionValue(day, "pingReceiver.getDay(date)");
        return day;
    }

    public final String formatTime(long date) {
        // A new formatter is made on each call, using 24-hour form in the default time zone; a
        // local time of 1:05 pm becomes "13:05".
        String format = new SimpleDateFormat("HH:mm").format(new Date(date));
        Intrinsics.checkNotNullExpressionValue(format, "SimpleDateFormat(\"HH:mm\").format(Date(date))");
        return format;
    }

    public final boolean isToday(long date) {
        return startOfDay(date) == startOfDay(timeProvider.now());
    }

    public final boolean isYesterday(long date) {
        // 86400000 ms is 24 hours, so the date is compared against the day that held the moment
        // exactly one day before now.
        return startOfDay(date) == startOfDay(timeProvider.now() - 86400000);
    }

    @Override // org.koin.core.KoinComponent
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
