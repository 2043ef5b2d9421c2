/*
 * Model for password recovery, combining connection control with a reset request. The outcome of
 * the request comes back through RecoveryCallback's onSuccess or onError.
 */
package app.passwordrecovery;

import app.ui.contract.ResourceProvider;

public interface PasswordRecoveryModel extends ResourceProvider {

    interface RecoveryCallback {
        void onError();

        void onSuccess();
    }

    void connect();

    boolean isConnected();

    void reconnect();

    void requestPasswordReset(String email, RecoveryCallback recoveryCallback);
}
