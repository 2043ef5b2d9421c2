/*
 * Listener for a settings switch that saves the settings, disables the swCircle switch, and passes
 * the new checked state to the presenter as dark mode.
 */
package app.profile.edit;

import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.settings.SettingsView;

/**
 * Обёртка над анонимным слушателем — блокирует переключатель
 * {@code swCircle} и передаёт новое значение презентеру.
 */
public final class SettingsSwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingsView settingsView;

    public SettingsSwitchCheckedListener(SettingsView settingsView) {
        this.settingsView = settingsView;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        SettingsPresenter presenter = settingsView.presenter;
        if (presenter != null) {
            presenter.saveSettings();
        }
        // swCircle is disabled even when presenter is null, and nothing in this listener enables
        // it again; the save runs before the disable, and setDarkMode runs after it.
        SwitchCompat switchCompat = settingsView.findViewById(R.id.swCircle);
        switchCompat.setEnabled(false);
        SettingsPresenter presenter2 = settingsView.presenter;
        if (presenter2 != null) {
            presenter2.setDarkMode(b);
        }
    }
}
