package app.signup;

/**
 * Calls openMainActivity directly, so it should run on the UI thread.
 */
public final class ReloadRunnable implements Runnable {

    public final SignUpPresenter presenter;

    public ReloadRunnable(SignUpPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        presenter.view.openMainActivity();
    }
}
