package app.signup;

/**
 * Runnable, вызываемый из {@link SignUpPresenter#refreshScreen}:
 * вызывает {@code hideFieldKeyboards()} и закрывает экран.
 */
public final class FinishAfterSignUp implements Runnable {

    public final SignUpPresenter presenter;

    public FinishAfterSignUp(SignUpPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        // hideFieldKeyboards runs before finish, while the screen is still open.
        presenter.view.hideFieldKeyboards();
        presenter.view.finish();
    }
}
