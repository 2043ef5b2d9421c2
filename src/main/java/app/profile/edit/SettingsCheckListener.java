/*
 * Checked-change listener that saves settings through the SettingsView's presenter, then hands the
 * new checked state to setReadReceipts.
 */
package app.profile.edit;

import android.widget.CompoundButton;

import org.talnefen.messenger.activity.settings.SettingsView;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener {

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

        // Saving happens before the new state is passed on; the presenter field is read afresh, so
        // a presenter cleared by saveSettings makes the second step a no-op, and a null presenter
        // skips both.
        SettingsPresenter settingsPresenter2 = settingsView.presenter;

        if (settingsPresenter2 != null) {

            settingsPresenter2.setReadReceipts(isChecked);

        }

    }



    public SettingsCheckListener(SettingsView settingsView) {

        this.settingsView = settingsView;

    }

}
