package app.signup;

/**
 * Runnable для отображения ошибки формата имени пользователя.
 */
public final class UsernameFormatErrorNotifier implements Runnable {

    public final SignUpPresenter presenter;

    public UsernameFormatErrorNotifier(SignUpPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        // Posted from onUsernameInvalid. Chrome is hidden first, then the username format message is
        // shown.
        presenter.progressToggle.setChromeVisible(false);
        presenter.errorToggle.showUsernameError(presenter.view.loadString("usernameFormatErrorOnlyAlhpanumeric"));
    }
}
