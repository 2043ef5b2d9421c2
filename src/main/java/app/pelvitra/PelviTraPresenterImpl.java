/*
 * Connects the PIN settings view, the navigator and the PelviTraModel it creates. A switch change
 * updates a cached Boolean and writes through the model to AppSettings. Turning the PIN on shows
 * progress and asks the navigator for PIN setup. The setup result arrives in onActivityResult,
 * which either enables the passcode or disables it and reports the cancellation. Turning the PIN
 * off goes through the model's confirmation dialog instead.
 */
package app.pelvitra;

import android.content.Intent;

import app.ui.BaseView;
import app.ui.chat.Finishable;
import app.ui.contract.ResourceProvider;

/**
 * Builds and owns its own PelviTraModel. The navigator is null-checked, so a null navigator
 * only skips navigation.
 */
public final class PelviTraPresenterImpl extends BaseView implements PelviTraPresenter {
    public final PelviTraNavigator navigator;
    public final PelviTraScreen screen;
    /**
     * Cached switch state. It starts as the model's pinRequiredPref snapshot
     * (AppSettings.isPinEnabled) and is updated only by setPinEnabled.
     */
    public Boolean pinEnabled;
    /**
     * Starts as the model's pinEnabledPref snapshot (AppSettings.isPinDefault). getPinDefault
     * returns it, and nothing in this class reassigns it.
     */
    public Boolean pinRequired;

    public PelviTraPresenterImpl(PelviTraNavigator pelviTraNavigator) {
        this.navigator = pelviTraNavigator;
        PelviTraScreen pelviTraModel = new PelviTraModel();
        this.screen = pelviTraModel;
        // The casts hold because pelviTraModel was just created as a PelviTraModel.
        this.pinEnabled = ((PelviTraModel) pelviTraModel).pinRequiredPref;
        this.pinRequired = ((PelviTraModel) pelviTraModel).pinEnabledPref;
    }

    @Override
    public ResourceProvider getResourceProvider() {
        // The model also serves as the resource provider for this presenter.
        return this.screen;
    }

    @Override
    public void setPinEnabled(boolean isEnabled) {
        this.pinEnabled = Boolean.valueOf(isEnabled);
        PelviTraScreen pelviTraScreen = this.screen;
        if (pelviTraScreen != null) {
            pelviTraScreen.setPinEnabledPref(isEnabled);
        }
    }

    @Override
    public Boolean getPinEnabled() {
        return this.pinEnabled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 24 is handled; any other request code is ignored. For example, result
        // 207 leads to enablePin, while result 0 leads to disablePin and then onPinSetupCancelled.
        if (requestCode == 24) {
            if (resultCode == 207) {
                PelviTraScreen pelviTraScreen = this.screen;
                if (pelviTraScreen != null) {
                    pelviTraScreen.enablePin();
                    return;
                }
                return;
            }
            PelviTraScreen pelviTraScreen2 = this.screen;
            if (pelviTraScreen2 != null) {
                pelviTraScreen2.disablePin();
            }
            PelviTraNavigator pelviTraNavigator = this.navigator;
            if (pelviTraNavigator != null) {
                pelviTraNavigator.onPinSetupCancelled();
            }
        }
    }

    @Override
    public Boolean getPinDefault() {
        return this.pinRequired;
    }

    @Override
    public void refreshScreen() {
        // Assigning the navigator to a Finishable compiles only because the navigator's type is
        // one, so refreshing finishes the screen instead of redrawing it.
        Finishable finishable = this.navigator;
        if (finishable != null) {
            finishable.finishScreen();
        }
    }

    @Override
    public void setPinRequired(boolean pinRequired2) {
        PelviTraScreen pelviTraScreen = this.screen;
        if (pelviTraScreen != null) {
            pelviTraScreen.setPinRequiredPref(pinRequired2);
        }
    }

    @Override
    public Boolean isPinRequiredState() {
        // Returns null without a model; callers that compare the result with Boolean.TRUE treat
        // null as unchecked.
        PelviTraScreen pelviTraScreen = this.screen;
        if (pelviTraScreen == null) {
            return null;
        }
        return Boolean.valueOf(pelviTraScreen.isPinRequired());
    }

    @Override
    public void onPinToggled(boolean enabled) {
        // Enabling shows progress before navigating to setup, and updatePinState hides it when a
        // request-24 result comes back. Disabling changes nothing right away and waits for the
        // confirmation dialog.
        if (enabled) {
            PelviTraScreen pelviTraScreen = this.screen;
            if (pelviTraScreen != null) {
                pelviTraScreen.setProgressVisible(true);
            }
            PelviTraNavigator pelviTraNavigator = this.navigator;
            if (pelviTraNavigator != null) {
                pelviTraNavigator.showPinSetup();
                return;
            }
            return;
        }
        PelviTraScreen pelviTraScreen2 = this.screen;
        if (pelviTraScreen2 != null) {
            pelviTraScreen2.showDisableConfirmation();
        }
    }
}
