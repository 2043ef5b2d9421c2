package app.auth.login;

import app.core.model.LoadingView;
import app.ui.contract.ViewHost;

public interface ReenterPassScreen extends ViewHost, LoadingView {
    String getEmail();

    String getPassword();

    void hideLoading();

    void onLogoutDone();

    void openMainScreen();

    /**
     * The presenter posts chrome changes from login callbacks through this.
     */
    void runOnUiThread(Runnable runnable);

    void setEmail(String email);

    void showWrongAccount();

    void onSessionSynced();

    // The screen's own names for the hooks above (ReenterPassView).
    void showProgress();

    void hideProgress(boolean isEmail);

    void showLoading();

    void showWaitingForConnection();

    /** After a login is sent: the progress shows while the answer comes. */
    @Override
    default void hideOverlay() {
        showProgress();
    }

    @Override
    default void setChromeVisible(boolean visible) {
        if (visible) {
            showProgress();
        } else {
            hideProgress(false);
        }
    }

    /** A login was started from the screen: the keyboard goes away. */
    default void onLoginStarted() {
        hideLoading();
    }
}
