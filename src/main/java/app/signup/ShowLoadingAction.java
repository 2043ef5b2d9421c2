package app.signup;

import w.Unit;
import w.p.b.Function0;
import w.p.c.Lambda;

/**
 * Passed to refreshSession in the logged-in branch. It posts OpenViewRunnable to the UI thread.
 */
public final class ShowLoadingAction extends Lambda implements Function0 {

    public final SignUpPresenter presenter;

    public ShowLoadingAction(SignUpPresenter presenter) {
        super(0);
        this.presenter = presenter;
    }

    @Override
    final public Object invoke() {
        presenter.view.runOnUiThread(new OpenViewRunnable(presenter));
        return Unit.INSTANCE;
    }
}
