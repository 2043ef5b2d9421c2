package app.signup;

/**
 * Runnable, вызываемый из {@link SignUpPresenter#refreshScreen}:
 * вызывает {@code onChatUpdated()} и закрывает экран.
 */
public final class FinishAfterSignUp implements Runnable {

    public final SignUpPresenter presenter;

    public FinishAfterSignUp(SignUpPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        // onChatUpdated runs before finish, while the screen is still open.
        presenter.view.onChatUpdated();
        presenter.view.finish();
    }
}
