/*
 * Zero-argument Kotlin callback that asks the reenter-password view's presenter to log out, and
 * does nothing while that presenter is null; WrongAccountDialogRunnable gives it to the dialog's
 * negative button.
 */
package app.auth.login;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import org.talnefen.messenger.activity.reenterpassword.ReenterPassView;

public final class LeaveDialogAction extends Lambda<Unit> implements Function0<Unit> {
    public final ReenterPassView view;

    public LeaveDialogAction(ReenterPassView view) {
        super(0);
        this.view = view;
    }

    public Unit invoke() {
        ReenterPassPresenter presenter = this.view.presenter;
        if (presenter != null) {
            presenter.onLogout();
        }
        return Unit.INSTANCE;
    }
}
