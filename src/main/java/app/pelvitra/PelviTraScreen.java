package app.pelvitra;

import app.ui.contract.ResourceProvider;

/**
 * Implemented by PelviTraModel, whose preference setters write straight through to AppSettings.
 */
public interface PelviTraScreen extends ResourceProvider {
    void disablePin();

    void enablePin();

    boolean isPinRequired();

    void setPinEnabledPref(boolean enabled);

    void showDisableConfirmation();

    void setPinRequiredPref(boolean required);

    void setProgressVisible(boolean visible);
}
