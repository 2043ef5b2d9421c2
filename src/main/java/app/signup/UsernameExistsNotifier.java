package app.signup;

import app.registration.ui.SignUpNavigator;

/**
 * Runnable для отображения ошибки существующего имени
 * через {@link SignUpNavigator#showUsernameError(String)}.
 */
public final class UsernameExistsNotifier implements Runnable {

    public final SignUpPresenter presenter;

    public UsernameExistsNotifier(SignUpPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        // Posted from onUsernameExists. Chrome is hidden before the existing-username error is
        // shown.
        presenter.progressToggle.setChromeVisible(false);
        presenter.errorToggle.showUsernameError(presenter.view.loadString("usernameExist"));
    }
}
