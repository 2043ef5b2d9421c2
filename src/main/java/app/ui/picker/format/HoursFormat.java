/*
 * Hour format for the picker: two-digit labels for 0 to 23, an empty label outside that range, and
 * plain integer parsing.
 */
package app.ui.picker.format;

import kotlin.jvm.internal.Intrinsics;

public final class HoursFormat extends TimeUnitFormat {
    @Override
    public int parseValue(String vale) {
        Intrinsics.checkNotNullParameter(vale, "vale");
        // Throws NumberFormatException on non-numeric text.
        return Integer.parseInt(vale);
    }

    @Override
    public String formatValue(int value) {
        // With a maximum of 24, isOutOfRange makes 24 itself give "". For example, 7 gives "07",
        // 23 gives "23" and -1 gives "".
        return isOutOfRange(value) ? "" : value < 10 ? Intrinsics.stringPlus("0", Integer.valueOf(value)) : String.valueOf(value);
    }

    @Override
    public String getLastLabel() {
        return "24";
    }

    @Override
    public Integer getMaxValue() {
        return 24;
    }
}
