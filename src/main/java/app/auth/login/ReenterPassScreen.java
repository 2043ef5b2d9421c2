/*
 * Screen operations the reenter-password presenter calls, combining ViewHost and LoadingView; the
 * default methods route the loading hooks to showProgress and hideProgress.
 */
package app.auth.login;

import app.core.model.LoadingView;
import app.ui.contract.ViewHost;

public interface ReenterPassScreen extends ViewHost, LoadingView {
    String getEmail();

    String getPassword();

    void hideFieldKeyboards();

    void onLogoutDone();

    void openPinScreen();

    void runOnUiThread(Runnable runnable);

    void setEmail(String email);

    void showWrongAccount();

    void openMainScreen();

    void showProgress();

    void hideProgress(boolean isEmail);

    /** After a login is sent: the progress shows while the answer comes. */
    @Override
    default void hideOverlay() {
        showProgress();
    }

    @Override
    default void setChromeVisible(boolean visible) {
        // true shows the progress; false hides it with isEmail set to false.
        if (visible) {
            showProgress();
        } else {
            hideProgress(false);
        }
    }
}
