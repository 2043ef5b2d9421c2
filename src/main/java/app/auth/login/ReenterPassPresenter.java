package app.auth.login;

import app.ui.contract.ScreenHost;

/**
 * The interactor reports results through onLoginSuccess, onLoginFailed or onWrongAccount.
 */
public interface ReenterPassPresenter extends ScreenHost {
    void cancelLogin();

    ReenterPassScreen getScreen();

    void onLoginFailed();

    void onLoginSuccess();

    void onLogout();

    void restoreEmail();

    void onWrongAccount();

    void startLogin();

    /** The screen went away: later callbacks find no screen. */
    void detachView();
}
