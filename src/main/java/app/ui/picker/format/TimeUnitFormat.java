package app.ui.picker.format;

public abstract class TimeUnitFormat extends TimePickerFormat {

    public int startValue = 0;

    @Override
    public Integer getStartValue() {
        return startValue;
    }

    // Without a maximum every value counts as out of range.
    public final boolean isOutOfRange(int value) {
        // The valid range is 0 up to but excluding the maximum, e.g. 0..23 for a maximum of 24.
        if (value >= 0) {
            Integer maxValue = getMaxValue();
            if (value < (maxValue == null ? -1 : maxValue.intValue())) {
                return false;
            }
        }
        return true;
    }
}
