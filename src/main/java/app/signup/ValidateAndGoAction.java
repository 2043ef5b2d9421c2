package app.signup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Refreshes if attached, then passes the stored stepIndex to openPrivateKeySettings rather than a
 * fixed 2.
 */
public final class ValidateAndGoAction extends Lambda implements Function0 {

    public final SignUpPresenter presenter;
    public final int stepIndex;

    public ValidateAndGoAction(SignUpPresenter presenter, int stepIndex) {
        super(0);
        this.presenter = presenter;
        this.stepIndex = stepIndex;
    }

    @Override
    final public Object invoke() {
        SignUpPresenter.refreshIfAttached(presenter);

        presenter.view.openPrivateKeySettings(stepIndex);

        return Unit.INSTANCE;
    }
}
