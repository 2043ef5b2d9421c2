package app.profile.edit;

import app.core.KeyboardDismisser.SettingsHost;
import org.talnefen.messenger.activity.settings.SettingsView;

/**
 * Обёртка над анонимной реализацией {@code SettingsHost}
 * для экрана настроек.
 */
public final class SettingsCallbackAdapter implements SettingsHost {

    /**
     * Overrides nothing, so any SettingsHost behaviour comes from the interface itself.
     */
    public final SettingsView settingsView;

    public SettingsCallbackAdapter(SettingsView settingsView) {
        this.settingsView = settingsView;
    }
}
