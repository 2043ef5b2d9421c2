/*
 * Minute format with four steps, 0 to 3, shown as 00, 15, 30 and 45.
 */
package app.ui.picker.format;

import kotlin.jvm.internal.Intrinsics;

public final class QuarterMinutesFormat extends TimeUnitFormat {
    @Override
    public int parseValue(String vale) {
        Intrinsics.checkNotNullParameter(vale, "vale");
        // Turns minutes back into a step index by integer division, so "30" gives 2 and "59" gives
        // 3.
        return Integer.parseInt(vale) / 15;
    }

    @Override
    public String formatValue(int value) {
        // Any value outside 0 to 3 gives an empty label.
        return value == 0 ? "00" : value == 1 ? "15" : value == 2 ? "30" : value == 3 ? "45" : "";
    }

    @Override
    public int getStepCount() {
        return 4;
    }

    @Override
    public String getLastLabel() {
        return "59";
    }

    @Override
    public Integer getMaxValue() {
        return 4;
    }
}
