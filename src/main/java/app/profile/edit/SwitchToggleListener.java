/*
 * On a click, reads the in-app sound switch and inverts its checked state. After saving the
 * settings, it passes that inverted value to the presenter's setVibrate, then reloads the settings
 * view.
 */
package app.profile.edit;

import org.talnefen.messenger.R;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import org.talnefen.messenger.activity.settings.SettingsView;

import kotlin.jvm.internal.Intrinsics;

public final class SwitchToggleListener implements View.OnClickListener {

    public final SettingsView settingsView;

    public SwitchToggleListener(SettingsView settingsView) {
        this.settingsView = settingsView;
    }

    @Override
    public final void onClick(View clickedView) {
        SettingsView view = this.settingsView;
        int flags = SettingsView.initialFlags;
        Intrinsics.checkNotNullParameter(view, "this$0");
        // Read before the save, so the value comes from the switch as it was at the click,
        // inverted: a checked switch gives false.
        boolean isChecked = !((SwitchCompat)view.findViewById(R.id.swInAppSound)).isChecked();

        SettingsPresenter presenter = view.presenter;
        if (presenter != null) {
            presenter.saveSettings();
        }

        presenter = view.presenter;
        if (presenter != null) {
            presenter.setVibrate(isChecked);

        }
        // The switch is redrawn from the presenter, so it shows the value just sent.
        view.loadSettings();
    }

}
