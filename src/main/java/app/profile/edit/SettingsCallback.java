/*
 * Lets the settings view be passed where a FocusHost is expected; it only stores the view and adds
 * no members of its own.
 */
package app.profile.edit;

import org.talnefen.messenger.activity.settings.SettingsView;

import app.core.KeyboardDismisser.FocusHost;

public final class SettingsCallback implements FocusHost {
    public final SettingsView settingsView;

    public SettingsCallback(SettingsView settingsView) {
        this.settingsView = settingsView;
    }
}
