/*
 * Callback receiving the picker wheel and the int value selected on it.
 */
package app.ui.picker;

import org.talnefen.messenger.thirdparty.com.super_rabbit.WheelPicker;

public interface WheelIntListener {
    void onValueSelected(WheelPicker wheel, int data);
}
