package app.signup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Passed to syncSession in the logged-in branch. It posts OpenViewRunnable to the UI thread.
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
