/*
 * Login screen host that receives the outcome of a login: failure or success.
 */
package app.login;

import app.ui.contract.ScreenHost;

public interface LoginView extends ScreenHost {
    void onLoginFailed();

    void onLoginSuccess();
}
