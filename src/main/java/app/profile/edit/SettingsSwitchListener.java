/*
 * Checked-change listener that saves settings through the SettingsView's presenter, then hands the
 * new checked state to setVibrate.
 */
package app.profile.edit;

import android.widget.CompoundButton;

import org.talnefen.messenger.activity.settings.SettingsView;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingsView settingsView;



    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        SettingsView settingsView = this.settingsView;

        int initialFlags = SettingsView.initialFlags;

        Intrinsics.checkNotNullParameter(settingsView, "this$0");

        SettingsPresenter settingsPresenter = settingsView.presenter;

        if (settingsPresenter != null) {

            settingsPresenter.saveSettings();

        }

        // The field is read again after saving, so a presenter cleared by saveSettings makes
        // setVibrate a no-op; with no presenter at all, neither call runs.
        SettingsPresenter settingsPresenter2 = settingsView.presenter;

        if (settingsPresenter2 != null) {

            settingsPresenter2.setVibrate(isChecked);

        }

    }



    public SettingsSwitchListener(SettingsView settingsView) {

        this.settingsView = settingsView;

    }

}
