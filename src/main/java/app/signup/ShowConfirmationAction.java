/*
 * Reads getKeyUpload from the app settings resolved through KoinHolder for the login presenter. It
 * chooses state 1 when that value is positive and 2 otherwise, then posts ShowStateRunnable with
 * that state to the UI thread.
 */
package app.signup;

import app.login.LoginPresenter;
import app.di.KoinHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Выбирает шаг 1 или 2 по наличию положительного значения {@code getDeadline()}
 * и показывает его на UI-потоке.
 */
public final class ShowConfirmationAction extends Lambda implements Function0 {
    public final SignUpPresenter presenter;

    public ShowConfirmationAction(SignUpPresenter presenter) {
        super(0);
        this.presenter = presenter;
    }

    @Override
    final public Object invoke() {
        LoginPresenter loginPresenter = presenter.loginPresenter;
        Long count = KoinHolder.getAppSettings(loginPresenter).getKeyUpload();
        // Worked values: 5L gives 1, while 0L, a negative value or null all give 2. The null check
        // comes first, so a null value is never unboxed.
        int state = count != null && count > 0L ? 1 : 2;
        presenter.view.runOnUiThread(new ShowStateRunnable(presenter, state));
        return Unit.INSTANCE;
    }
}
