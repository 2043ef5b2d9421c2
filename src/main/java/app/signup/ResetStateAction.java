/*
 * A no-argument Kotlin function that always hides the progress chrome and returns Unit. Only when
 * the form monitor is in state 3 does it also move the monitor to state 1 and call
 * returnToLogin(false).
 */
package app.signup;

import app.registration.ui.FormStateMonitor;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Скрывает прогресс и переводит форму из состояния 3 в состояние 1.
 */
public final class ResetStateAction extends Lambda implements Function0 {

    public final SignUpPresenter presenter;

    public ResetStateAction(SignUpPresenter presenter) {
        super(0);
        this.presenter = presenter;
    }

    @Override
    final public Object invoke() {
        presenter.progressToggle.setChromeVisible(false);

        FormStateMonitor stateMonitor = presenter.stateMonitor;
        // In any state other than 3, the monitor and the view are left as they are.
        if (stateMonitor.state == 3) {
            stateMonitor.state = 1;
            presenter.view.returnToLogin(false);
        }

        return Unit.INSTANCE;
    }
}
