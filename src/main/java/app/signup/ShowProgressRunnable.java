package app.signup;

import w.p.c.j;

/**
 * Turns the progress chrome on and notifies the view. It queues no further action.
 */
public final class ShowProgressRunnable implements Runnable {
    public final SignUpPresenter presenter;

    public ShowProgressRunnable(SignUpPresenter signUpPresenter) {
        this.presenter = signUpPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SignUpPresenter signUpPresenter = this.presenter;
        j.e(signUpPresenter, "this$0");
        signUpPresenter.progressToggle.setChromeVisible(true);
        signUpPresenter.view.onChatUpdated();
    }
}
