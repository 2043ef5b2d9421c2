/*
 * Login operations that the reenter-password presenter delegates: connection control, credential
 * login, saved email, verification check, logout and session sync, plus resources through
 * ResourceProvider.
 */
package app.auth.login;

import app.ui.contract.ResourceProvider;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface LoginInteractor extends ResourceProvider {
    void connect();

    void disconnect();

    String getSavedEmail();

    boolean needsVerification();

    boolean isConnected();

    void login(String email, String password);

    void logout();

    void syncSession(boolean clearSession, Function0<Unit> onComplete);
}
