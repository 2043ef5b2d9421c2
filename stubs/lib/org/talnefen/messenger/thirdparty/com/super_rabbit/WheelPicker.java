package org.talnefen.messenger.thirdparty.com.super_rabbit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Stand-in for the wheel picker that the app shipped repackaged (no registry serves it). The
 * platform's NumberPicker is the wheel: it shows a list of labels and scrolls between them; the
 * picker popup gives it its labels and reads the chosen position.
 */
public class WheelPicker extends NumberPicker {

    public WheelPicker(Context context) {
        super(context);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows these labels, the first one selected. */
    public void setLabels(String[] labels) {
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(labels.length - 1);
        setDisplayedValues(labels);
        setWrapSelectorWheel(false);
    }

    /** The position of the selected label. */
    public int getSelectedPosition() {
        return getValue();
    }

    public void setSelectedPosition(int position) {
        setValue(position);
    }
}
