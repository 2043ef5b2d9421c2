package app.profile.edit;

/**
 * Обёртка над анонимным {@code Runnable} — показ заголовка
 * «nickname already exists».
 */
public final class NicknameExistsRunnable implements Runnable {

    public final ProfileEditPresenter presenter;

    public NicknameExistsRunnable(ProfileEditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        // Shown as the screen title, not as a toast.
        presenter.view.setTitle(presenter.translate("nickname_exists_already"));
    }
}
