/*
 * Splits a millisecond duration into hours, minutes and seconds and prints it as "m:ss", or as
 * "h:mm:ss" from one hour up.
 */
package app.core2;

public class ElapsedTime {

    public int hours;

    public int minutes;

    public int seconds;

    public ElapsedTime(long timeInMilliseconds) {
        // The sub-second part is dropped: 61999 ms gives 61 s, which becomes 1 minute 1 second and
        // prints "1:01".
        int totalSeconds = (int) (timeInMilliseconds / 1000);
        this.seconds = totalSeconds;
        if (totalSeconds > 59) {
            int currentMinutes = this.minutes;
            int totalMinutes = currentMinutes + (totalSeconds / 60);
            this.minutes = totalMinutes;
            this.seconds = totalSeconds % 60;
            // Example: 3725000 ms gives 3725 s, which becomes 62 minutes 5 seconds and then 1 hour
            // 2 minutes, printing "1:02:05".
            if (totalMinutes > 59) {
                int currentHours = this.hours;
                this.hours = currentHours + (totalMinutes / 60);
                this.minutes = totalMinutes % 60;
            }
        }
    }

    public String padTwoDigits(int value) {
        if (value >= 10) {
            return String.valueOf(value);
        }
        return "0" + String.valueOf(value);
    }

    @Override
    public String toString() {
        if (this.hours > 0) {
            return this.hours + ":" + padTwoDigits(this.minutes) + ":" + padTwoDigits(this.seconds);
        }
        // Below one hour the minutes are not padded, so 5 minutes 3 seconds prints "5:03".
        return this.minutes + ":" + padTwoDigits(this.seconds);
    }
}
