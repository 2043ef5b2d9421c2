/*
 * Formats timestamps as a day number and full month name, adding the year only for dates outside
 * the year that was current when the formatter was built. The calendar and current year are set
 * once at construction, so a long-lived instance keeps comparing against the year it was created
 * in.
 */
package app.session;

import app.settings2.AppSettings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatter {
    public Date date = new Date();
    public TimeZone timeZone;
    /**
     * Offset of the default time zone from UTC at construction, in seconds; for example, a zone
     * two hours ahead of UTC gives 7200.
     */
    public long timeZoneOffset = (timeZone = TimeZone.getDefault()).getOffset(date.getTime()) / 1000L;
    public Calendar calendar;
    public int currentYear;

    public DateFormatter() {
        long seconds = date.getTime() / 1000L;
        long secondsInDay = date.getTime() / 1000L % 86400L;
        currentYear = (calendar = Calendar.getInstance()).get(Calendar.YEAR);
    }

    /**
     * Omits the year for dates in currentYear and includes it otherwise. Language 0 selects
     * Dutch month names, and any other value selects English.
     */
    public String formatDate(long timestamp) {
        // Reuses the constructor's calendar. For example, a timestamp in the construction year,
        // with language 1, uses "d MMMM" in US English and gives text like "5 March".
        calendar.setTimeInMillis(timestamp);
        int year = calendar.get(Calendar.YEAR);
        return (currentYear == year
                ? org.koin.java.KoinJavaComponent.get(AppSettings.class).getLanguage() == 0
                ? new SimpleDateFormat("d MMMM", new Locale("nl", "NL"))
                : new SimpleDateFormat("d MMMM", new Locale("en", "US"))
                : org.koin.java.KoinJavaComponent.get(AppSettings.class).getLanguage() == 0
                ? new SimpleDateFormat("d MMMM yyyy", new Locale("nl", "NL"))
                : new SimpleDateFormat("d MMMM yyyy", new Locale("en", "US"))).format(calendar.getTime());
    }
}
