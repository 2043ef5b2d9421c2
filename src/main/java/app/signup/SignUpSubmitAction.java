package app.signup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Refreshes the presenter only if its view is attached. openPinScreen and finishWithoutAnimation run either way.
 */
public final class SignUpSubmitAction extends Lambda implements Function0 {

    public final SignUpPresenter presenter;

    public SignUpSubmitAction(SignUpPresenter presenter) {
        super(0);
        this.presenter = presenter;
    }

    @Override
    final public Object invoke() {
        SignUpPresenter.refreshIfAttached(presenter);

        presenter.view.openPinScreen();
        presenter.view.finishWithoutAnimation();

        return Unit.INSTANCE;
    }
}
