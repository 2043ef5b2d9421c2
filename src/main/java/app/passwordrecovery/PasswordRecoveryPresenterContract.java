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

    void onCloseRequested();

    /** An edit of the email drops a submit that waits for the connection. */
    void onEmailChanging();

    app.ui.contract.ResourceProvider getModel();

    @Override
    default app.ui.contract.ResourceProvider getResourceProvider() {
        return getModel();
    }
}
