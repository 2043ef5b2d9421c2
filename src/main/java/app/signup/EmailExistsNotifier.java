package app.signup;

import app.registration.ui.SignUpNavigator;

/**
 * Runnable для отображения ошибки существующего email
 * через {@link SignUpNavigator#showFieldError(String)}.
 */
public final class EmailExistsNotifier implements Runnable {

    public final SignUpPresenter presenter;

    public EmailExistsNotifier(SignUpPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        // Posted from onEmailExists. Chrome is hidden before the existing-email error is
        // shown.
        presenter.progressToggle.setChromeVisible(false);
        presenter.errorToggle.showFieldError(presenter.view.loadString("emailExist"));
    }
}
