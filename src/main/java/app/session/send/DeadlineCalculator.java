/*
 * Singleton that computes a deadline Date from the current time. It is also a Koin component,
 * which DeadlineFailureHandler uses as the receiver for its KoinHolder lookups.
 */
package app.session.send;


import org.koin.java.KoinJavaComponent;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.util.Calendar;
import java.util.Date;

public final class DeadlineCalculator implements KoinComponent {
    public static final DeadlineCalculator INSTANCE = new DeadlineCalculator();

    /**
     * Calculates the next deadline: thirty minutes from now, rounded up to a full half hour.
     */
    public final Date nextDeadline() {
        long oneMinuteInMills = 1000 * 60L;
        long thirtyMinutesInMills = 30 * oneMinuteInMills;
        long timeToSetDeadline = Calendar.getInstance().getTimeInMillis() + thirtyMinutesInMills;
        // Rounding works on epoch milliseconds. Example in UTC: at 10:05 the raw time is 10:35,
        // the remainder is 5 minutes, so the result is 11:00. At 10:30 exactly the raw time is
        // 11:00, the remainder is zero and it is kept.
        long remainder = timeToSetDeadline % thirtyMinutesInMills;
        long rounded = timeToSetDeadline - remainder;
        long deadline = remainder > 0L ? rounded + thirtyMinutesInMills : rounded;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(deadline);
        return calendar.getTime();
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    public interface DeadlineListener {}
}
