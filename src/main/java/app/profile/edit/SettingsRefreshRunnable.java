/*
 * Runnable that refreshes a SettingsView by applying localized texts, then loading settings, then
 * loading validation messages.
 */
package app.profile.edit;

import org.talnefen.messenger.activity.settings.SettingsView;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsRefreshRunnable implements Runnable {

    public final SettingsView settingsView;



    @Override
    public final void run() {

        SettingsView settingsView = this.settingsView;

        int initialFlags = SettingsView.initialFlags;

        // Throws before any of the three calls if the runnable was built with a null view.
        Intrinsics.checkNotNullParameter(settingsView, "this$0");

        settingsView.applyLocalizedTexts();

        settingsView.loadSettings();

        settingsView.loadValidationMessages();

    }



    public SettingsRefreshRunnable(SettingsView settingsView) {

        this.settingsView = settingsView;

    }

}
