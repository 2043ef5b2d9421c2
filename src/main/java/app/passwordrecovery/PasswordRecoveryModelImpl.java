/*
 * Implements the recovery model on the chain session and the chain API, both looked up through
 * KoinHolder. Connection state is read and set through the session's reconnect-enabled flag.
 */
package app.passwordrecovery;

import app.security.AppResourceAccess;
import app.di.KoinHolder;
import kotlin.jvm.internal.Intrinsics;

public final class PasswordRecoveryModelImpl extends AppResourceAccess implements PasswordRecoveryModel {
    @Override
    public void connect() {
        // Asks the session to connect. The result is reported later through events, not through a
        // return value.
        KoinHolder.getChainSession(this).connect();
    }

    @Override
    public void requestPasswordReset(String email, PasswordRecoveryModel.RecoveryCallback recoveryCallback) {
        Intrinsics.checkNotNullParameter(email, "email");
        // The reset request goes through forgotPassword. A null callback is allowed because both
        // wrappers check for it.
        KoinHolder.getChainApi(this).forgotPassword(email, new PasswordResetSuccessCallback(recoveryCallback), new PasswordResetErrorCallback(recoveryCallback));
    }

    @Override
    public boolean isConnected() {
        // Reports the session's reconnect-enabled flag rather than a live socket state.
        return KoinHolder.getChainSession(this).isReconnectEnabled();
    }

    @Override
    public void reconnect() {
        // Only enables reconnecting; it does not open a connection itself.
        KoinHolder.getChainSession(this).setReconnectEnabled(true);
    }
}
