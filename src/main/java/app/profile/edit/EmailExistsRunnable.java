package app.profile.edit;

/**
 * Обёртка над анонимным {@code Runnable} — показ сообщения
 * «email already exists».
 */
public final class EmailExistsRunnable implements Runnable {

    public final ProfileEditPresenter presenter;

    public EmailExistsRunnable(ProfileEditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        // The text comes from the "emailExist" translation key and is shown as a toast.
        presenter.view.showToastText(presenter.translate("emailExist"));
    }
}
