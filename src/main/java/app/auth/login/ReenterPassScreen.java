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
}
