/*
 * Kotlin action that refreshes the presenter's theme only when its view is attached. It then
 * always opens the private key settings at step 2 and returns Unit.
 */
package app.signup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ValidateAndSubmitAction extends Lambda implements Function0 {

    public final SignUpPresenter presenter;

    public ValidateAndSubmitAction(SignUpPresenter presenter) {
        super(0);
        this.presenter = presenter;
    }

    @Override
    final public Object invoke() {
        SignUpPresenter.refreshIfAttached(presenter);

        // The step is fixed at 2, unlike ValidateAndGoAction, which passes its stored stepIndex.
        presenter.view.openPrivateKeySettings(2);

        return Unit.INSTANCE;
    }
}
