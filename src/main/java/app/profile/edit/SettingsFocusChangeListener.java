/*
 * Focus listener that saves settings through the presenter when the watched view loses focus.
 */
package app.profile.edit;

import android.view.View;

import org.talnefen.messenger.activity.settings.SettingsView;

/**
 * Обёртка над анонимным слушателем — сохранение настроек при потере фокуса.
 */
public final class SettingsFocusChangeListener implements View.OnFocusChangeListener {

    public final SettingsView settingsView;

    public SettingsFocusChangeListener(SettingsView settingsView) {
        this.settingsView = settingsView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus does nothing; on losing focus, the save is skipped if the view has no
        // presenter.
        if (!hasFocus) {
            SettingsPresenter presenter = settingsView.presenter;
            if (presenter != null) {
                presenter.saveSettings();
            }
        }
    }
}
