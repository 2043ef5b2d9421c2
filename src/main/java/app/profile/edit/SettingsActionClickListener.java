/*
 * Click handler that tells the SettingsView's presenter to save settings and then to apply them,
 * in that order.
 */
package app.profile.edit;

import android.view.View;

import org.talnefen.messenger.activity.settings.SettingsView;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsActionClickListener implements View.OnClickListener {

    public final SettingsView settingsView;



    @Override
    public final void onClick(View view) {

        SettingsView settingsView = this.settingsView;

        int initialFlags = SettingsView.initialFlags;

        Intrinsics.checkNotNullParameter(settingsView, "this$0");

        SettingsPresenter settingsPresenter = settingsView.presenter;

        if (settingsPresenter != null) {

            settingsPresenter.saveSettings();

        }

        // The presenter field is read again rather than reused, so if saveSettings left it null,
        // applySettings is skipped; with no presenter at all the click does nothing.
        SettingsPresenter settingsPresenter2 = settingsView.presenter;

        if (settingsPresenter2 != null) {

            settingsPresenter2.applySettings();

        }

    }



    public SettingsActionClickListener(SettingsView settingsView) {

        this.settingsView = settingsView;

    }

}
