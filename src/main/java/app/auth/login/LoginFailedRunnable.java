/*
 * Run on the UI thread by onLoginFailed, it hides the progress chrome (ReenterPassScreen maps this
 * to hideProgress(false)) and then shows the wrongLoginOrPassword toast, skipping each step while
 * the presenter has no screen.
 */
package app.auth.login;

import app.core.model.LoadingView;
import app.ui.contract.ViewHost;

public final class LoginFailedRunnable implements Runnable {
    public final ReenterPassPresenterImpl presenter;


    public LoginFailedRunnable(ReenterPassPresenterImpl presenter) {
        this.presenter = presenter;
    }

    public final void run() {
        ReenterPassPresenterImpl presenter = this.presenter;
        LoadingView loadingView = presenter.view;
        if (loadingView != null) {
            loadingView.setChromeVisible(false);
        }
        ViewHost viewHost = presenter.view;
        if (viewHost != null) {
            viewHost.showToast(viewHost.getLocalizedString("wrongLoginOrPassword"), 0);
        }
    }

}
