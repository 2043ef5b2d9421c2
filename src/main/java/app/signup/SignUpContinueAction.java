package app.signup;

import w.Unit;
import w.p.b.Function0;
import w.p.c.Lambda;

/**
 * Refreshes only when the view is attached. showKeyboard3 and openLink run either way.
 */
public final class SignUpContinueAction extends Lambda implements Function0 {

    public final SignUpPresenter presenter;

    public SignUpContinueAction(SignUpPresenter presenter) {
        super(0);
        this.presenter = presenter;
    }

    @Override
    final public Object invoke() {
        SignUpPresenter.refreshIfAttached(presenter);

        presenter.view.showKeyboard3();
        presenter.view.openLink();

        return Unit.INSTANCE;
    }
}
