/*
 * Settings callback for the model's account load. Only a theme change does anything: it runs
 * SessionCleaner cleanup and then posts OnMuteChanged with false. Loaded settings and errors are
 * ignored.
 */
package app.navigation.drawer;

import app.di.KoinHolder;

import app.event.model.OnMuteChanged;
import app.membership.CurrentUserSettings;
import app.session.SessionCleaner;
import app.ticket.loader2.AccountLoader;

public final class TicketsSettingsCallback implements AccountLoader.SettingsCallback {
    @Override
    public void onThemeChanged(int theme, int deviceId) {
        SessionCleaner.INSTANCE.cleanup();
        KoinHolder.postEvent(this, new OnMuteChanged(false));
    }

    @Override
    public void onError(int i) {
    }

    @Override
    public void onSettingsLoaded(CurrentUserSettings settings) {
    }
}
