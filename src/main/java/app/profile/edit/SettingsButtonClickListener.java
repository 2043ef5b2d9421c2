/*
 * Click handler that passes a click on to the SettingsView presenter's onPasswordClicked.
 */
package app.profile.edit;

import android.view.View;

import org.talnefen.messenger.activity.settings.SettingsView;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsButtonClickListener implements View.OnClickListener {

    public final SettingsView settingsView;



    @Override
    public final void onClick(View view) {

        SettingsView settingsView = this.settingsView;

        int initialFlags = SettingsView.initialFlags;

        Intrinsics.checkNotNullParameter(settingsView, "this$0");

        SettingsPresenter settingsPresenter = settingsView.presenter;

        // A view whose presenter is still null ignores the click silently instead of throwing; the
        // view itself must not be null, or the check above throws.
        if (settingsPresenter != null) {

            settingsPresenter.onPasswordClicked();

        }

    }



    public SettingsButtonClickListener(SettingsView settingsView) {

        this.settingsView = settingsView;

    }

}
