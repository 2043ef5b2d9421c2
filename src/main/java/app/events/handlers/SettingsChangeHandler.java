/*
 * Responds to a theme change from the account loader by clearing session state and posting
 * OnMuteChanged(false); loaded settings and errors are ignored.
 */
package app.events.handlers;

import app.event.model.OnMuteChanged;
import app.membership.CurrentUserSettings;
import app.session.SessionCleaner;
import app.ticket.loader2.AccountLoader;
import org.greenrobot.eventbus.EventBus;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsChangeHandler implements AccountLoader.SettingsCallback {

    @Override
    public void onThemeChanged(int name, int id) {
        // Both arguments are ignored, and cleanup runs before the post so subscribers react to the
        // cleared session.
        SessionCleaner.INSTANCE.cleanup();
        EventBus.getDefault().post(new OnMuteChanged(false));
    }

    @Override
    public void onSettingsLoaded(CurrentUserSettings settings) {
        Intrinsics.checkNotNullParameter(settings, "settings");
    }

    @Override
    public void onError(int code) {
    }
}
