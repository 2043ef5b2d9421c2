/*
 * Runnable that asks the presenter's view to show its dialog; it holds only the presenter
 * reference and does nothing more.
 */
package app.profile.edit;

/**
 * Обёртка над анонимным {@code Runnable} — показ диалога.
 */
public final class SettingsDataRefreshRunnable implements Runnable {

    public final ProfileEditPresenter presenter;

    public SettingsDataRefreshRunnable(ProfileEditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.view.showDialog();
    }
}
