/*
 * Switch listener on the settings screen that first saves the current settings and then hands the
 * new checked state to the presenter as the read mode.
 */
package app.profile.edit;

import android.widget.CompoundButton;

import org.talnefen.messenger.activity.settings.SettingsView;

/**
 * Обёртка над анонимным слушателем — переключение режима чтения.
 */
public final class SettingsCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingsView settingsView;

    public SettingsCheckedChangeListener(SettingsView settingsView) {
        this.settingsView = settingsView;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // saveSettings runs before setReadMode; each call re-reads presenter and is skipped when
        // it is null, so with no presenter the toggle does nothing here.
        SettingsPresenter presenter = settingsView.presenter;
        if (presenter != null) {
            presenter.saveSettings();
        }
        SettingsPresenter presenter2 = settingsView.presenter;
        if (presenter2 != null) {
            presenter2.setReadMode(b);
        }
    }
}
