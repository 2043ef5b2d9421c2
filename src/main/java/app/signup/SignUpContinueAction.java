package app.signup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Refreshes only when the view is attached. openNavigation and finishWithoutAnimation run either way.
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

        presenter.view.openNavigation();
        presenter.view.finishWithoutAnimation();

        return Unit.INSTANCE;
    }
}
