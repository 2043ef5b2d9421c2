/*
 * Base for picker value formats: subclasses turn step ints into labels and back. The defaults, a
 * step count of -1 and a null maximum, mean that neither is set.
 */
package app.ui.picker.format;

import java.text.SimpleDateFormat;

public abstract class TimePickerFormat {

    /**
     * Built with the JVM's default locale, not the locale field below, and it is the initial
     * dateFormat of every instance.
     */
    public static final SimpleDateFormat SHORT_DATE_FORMAT = new SimpleDateFormat("EEE d MMM");

    public abstract int parseValue(String text);

    public abstract String formatValue(int value);

    public abstract String getLastLabel();

    public String locale = "ru";

    public SimpleDateFormat dateFormat = SHORT_DATE_FORMAT;

    public int getStepCount() {
        return -1;
    }

    public Integer getMaxValue() {
        return null;
    }

    public abstract Integer getStartValue();

}
