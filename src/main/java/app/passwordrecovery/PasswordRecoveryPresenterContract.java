package app.passwordrecovery;

import app.ui.contract.ScreenHost;

/**
 * Actions that the recovery screen forwards to its presenter.
 */
public interface PasswordRecoveryPresenterContract extends ScreenHost {
    boolean isEmailEntered();

    void onCancel();

    void onClose();

    void onPause();

    void onSubmit();
}
