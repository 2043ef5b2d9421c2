package app.profile.edit;

/**
 * Обёртка над анонимным {@code Runnable} — повторная загрузка настроек.
 */
public final class SettingsSyncRunnable implements Runnable {

    public final ProfileEditPresenter presenter;

    public SettingsSyncRunnable(ProfileEditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        // Reads presenter.view when run, not when this object is built.
        presenter.view.loadSettings();
    }
}
