package app.profile.edit;

/**
 * Обёртка над анонимным {@code Runnable} — реагирует на результат
 * обновления настроек в зависимости от его типа.
 */
public final class UpdateResultRunnable implements Runnable {

    public final ResultStatus updateType;

    public final ProfileEditPresenter presenter;

    public UpdateResultRunnable(ResultStatus updateType,
                                ProfileEditPresenter presenter) {
        this.updateType = updateType;
        this.presenter = presenter;
    }

    @Override
    public void run() {
        // Acts on declaration order: reordering ResultStatus constants changes which branch runs.
        // Any ordinal other than 1 or 2 does nothing.
        int ordinal = updateType.ordinal();
        if (ordinal != 1) {
            if (ordinal == 2) {
                presenter.view.hideKeyboard();
            }
        } else {
            presenter.view.hideSection();
        }
    }
}
