/*
 * Posted to the UI thread by onLoginSuccess to show the progress chrome, which ReenterPassScreen
 * maps to showProgress; nothing happens once the presenter has no screen.
 */
package app.auth.login;

import app.core.model.LoadingView;

public final class LoginLoaderRunnable implements Runnable {
    public final ReenterPassPresenterImpl presenter;


    public LoginLoaderRunnable(ReenterPassPresenterImpl presenter) {
        this.presenter = presenter;
    }

    public final void run() {
        ReenterPassPresenterImpl presenter = this.presenter;
        LoadingView loadingView = presenter.view;
        if (loadingView != null) {
            loadingView.setChromeVisible(true);
        }
    }

}
