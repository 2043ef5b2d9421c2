/*
 * Runnable that hides the soft keyboard through the presenter's view and does nothing else.
 */
package app.profile.edit;

/**
 * Обёртка над анонимным {@code Runnable} — скрытие клавиатуры.
 */
public final class SettingsLogoutRunnable implements Runnable {

    public final ProfileEditPresenter presenter;

    public SettingsLogoutRunnable(ProfileEditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.view.hideKeyboard();
    }
}
