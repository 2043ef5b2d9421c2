/*
 * On a switch change, saves the current settings through the presenter, then passes the new
 * checked state to setCompactMode. Saving always comes before the new state is applied. The
 * presenter is read again before each call, and each call is skipped while it is null.
 */
package app.profile.edit;

import android.widget.CompoundButton;

import org.talnefen.messenger.activity.settings.SettingsView;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsView settingsView;

    public NotificationSwitchListener(SettingsView settingsView) {
        this.settingsView = settingsView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SettingsView settingsView = this.settingsView;
        int initialFlags = SettingsView.initialFlags;
        Intrinsics.checkNotNullParameter(settingsView, "this$0");
        SettingsPresenter presenter = settingsView.presenter;
        if(presenter != null) {
            presenter.saveSettings();
        }

        presenter = settingsView.presenter;
        if(presenter != null) {
            presenter.setCompactMode(isChecked);
        }

    }


}
