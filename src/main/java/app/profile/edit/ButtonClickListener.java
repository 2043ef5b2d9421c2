/*
 * On a click, saves the settings through the settings view's presenter and then asks the presenter
 * to show contacts. The presenter field is read again before the second call, and each call is
 * skipped while the presenter is null.
 */
package app.profile.edit;

import android.view.View;

import org.talnefen.messenger.activity.settings.SettingsView;

import kotlin.jvm.internal.Intrinsics;

public final class ButtonClickListener implements View.OnClickListener {

    public final SettingsView settingsView;

    public ButtonClickListener(SettingsView view) {
        this.settingsView = view;
    }


    @Override
    public final void onClick(View clickedView) {
        SettingsView view = this.settingsView;
        int flags = SettingsView.initialFlags;
        Intrinsics.checkNotNullParameter(view, "this$0");
        SettingsPresenter presenter = view.presenter;
        if(presenter != null) {
            presenter.saveSettings();
        }

        presenter = view.presenter;
        if(presenter != null) {
            presenter.showContacts();
        }

    }
}
