/*
 * Click listener that opens the clear-cache screen from the settings screen, but only when the
 * settings view reports that it is not blocked.
 */
package app.profile.edit;

import android.content.Intent;
import android.view.View;

import org.talnefen.messenger.activity.clearcache.ClearCacheView;
import org.talnefen.messenger.activity.settings.SettingsView;

/**
 * Обёртка над анонимным слушателем — открытие очистки кэша
 * (после проверки блокировки).
 */
public final class SettingsClearCacheClickListener implements View.OnClickListener {

    public final SettingsView settingsView;

    public SettingsClearCacheClickListener(SettingsView settingsView) {
        this.settingsView = settingsView;
    }

    @Override
    public void onClick(View v) {
        // When isNotBlocked returns false the click is ignored with no feedback; the settings view
        // itself serves as the Context for the explicit intent.
        if (this.settingsView.isNotBlocked()) {
            settingsView.startActivity(new Intent(settingsView, ClearCacheView.class));
        }
    }
}
