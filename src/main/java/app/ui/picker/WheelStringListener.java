/*
 * Callback receiving the picker wheel and two selected strings.
 */
package app.ui.picker;

import org.talnefen.messenger.thirdparty.com.super_rabbit.WheelPicker;

public interface WheelStringListener {
    void onValuesSelected(WheelPicker child, String item1, String item);
}
