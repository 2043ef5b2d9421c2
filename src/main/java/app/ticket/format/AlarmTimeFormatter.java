package app.ticket.format;


import org.koin.java.KoinJavaComponent;

import org.talnefen.messenger.database.database.Meta;

import app.core.DateHelper;
import app.core.time.Clock;
import app.theme.api.ThemeResolver;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class AlarmTimeFormatter {
    public static final AlarmTimeFormatter INSTANCE = new AlarmTimeFormatter();

    /**
     * Formats the time left until the meta's alarm as its largest whole unit. For example,
     * 90000000 ms left gives 1 day and 5400000 ms gives 1 hour. The result is null when meta is
     * null, no alarm is set, or under a second remains; past alarms fall into that last case
     * because the difference is negative. Bit 2 of defaults takes the app's clock
     * (DateHelper.timeProvider) in place of the passed one, which may then be null.
     */
    public static String format(AlarmTimeFormatter formatter, Meta meta, Clock timeProvider, int defaults) {
        String string = null;
        if ((defaults & 2) != 0) {
            timeProvider = DateHelper.timeProvider;
        }

        if (meta != null && meta.getAlarmDate() > 0) {
            long alarmDate = meta.getAlarmDate() - timeProvider.now();

            DateHelper dateHelper = DateHelper.instance;

            // Integer division truncates, so 1.9 days shows as 1 day.
            long days = alarmDate / 86400000;

            if (days > 0) {
                String day = ((ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString("days_short");

                string = days + " " + day;
            } else {
                long dayRemainder = alarmDate % 86400000;
                long hours = dayRemainder / 3600000;

                if (hours > 0) {
                    String hour = ((ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString("hours_short");

                    string = hours + " " + hour;
                } else {
                    long hourRemainder = dayRemainder % 3600000;
                    long minutes = hourRemainder / 60000;

                    if (minutes > 0) {
                        String min = ((ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString("minutes_short");

                        string = minutes + " " + min;
                    } else {
                        // minutes is 0 here, so hourRemainder is below 60000 and seconds ranges
                        // from 0 to 59.
                        long seconds = hourRemainder / 1000;

                        if (seconds > 0) {
                            String sec = ((ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString("seconds_short");

                            string = seconds + " " + sec;
                        } else {
                            string = "0";
                        }
                    }
                }
            }
        }

        // A "0" result is turned into null, so callers never receive "0".
        if (Intrinsics.areEqual(string, "0")) {
            string = null;
        }

        return string;
    }
}
