/*
 * Contract the PIN settings view calls into: switch toggles, preference setters, boxed Boolean
 * state getters, and the result of the PIN setup activity.
 */
package app.pelvitra;

import android.content.Intent;

import app.ui.contract.ScreenHost;

public interface PelviTraPresenter extends ScreenHost {
    Boolean getPinDefault();

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void onPinToggled(boolean enabled);

    void setPinRequired(boolean required);

    Boolean getPinEnabled();

    void setPinEnabled(boolean enabled);

    Boolean isPinRequiredState();
}
