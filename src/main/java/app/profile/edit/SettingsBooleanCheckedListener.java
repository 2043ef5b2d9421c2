/*
 * Switch listener on the settings screen that first saves the current settings and then passes the
 * new checked state to the presenter as the push-enabled flag.
 */
package app.profile.edit;

import android.widget.CompoundButton;

import org.talnefen.messenger.activity.settings.SettingsView;

/**
 * Обёртка над анонимным слушателем — переключение режима push-уведомлений.
 */
public final class SettingsBooleanCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingsView settingsView;

    public SettingsBooleanCheckedListener(SettingsView settingsView) {
        this.settingsView = settingsView;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The presenter is read and null-checked before each call, so when no presenter is
        // attached the toggle changes only the switch itself.
        SettingsPresenter presenter = settingsView.presenter;
        if (presenter != null) {
            presenter.saveSettings();
        }
        SettingsPresenter presenter2 = settingsView.presenter;
        if (presenter2 != null) {
            presenter2.setPushEnabled(b);
        }
    }
}
