/*
 * Receives the settings that AccountLoader parses from an updateSettings answer. It copies them
 * into the owning presenter's fields and its view, then ends with a SUCCESS bind for
 * UserField.OTHER.
 */
package app.profile.edit;

import app.membership.CurrentUserSettings;
import app.settings.model.UserField;
import app.ticket.loader2.AccountLoader;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsChangeListener implements AccountLoader.SettingsCallback {
    public final ProfileSettingsPresenter owner;

    public SettingsChangeListener(ProfileSettingsPresenter profileSettingsPresenter) {
        this.owner = profileSettingsPresenter;
    }

    @Override
    public void onSettingsLoaded(CurrentUserSettings settings) {
        Intrinsics.checkNotNullParameter(settings, "settings");
        SettingsPresenter settingsPresenter = this.owner.view;
        if (settingsPresenter != null) {
            settingsPresenter.setFontSize(settings.nonRussian);
        }
        this.owner.isPushEnabled = settings.txtSize;
        SettingsPresenter settingsPresenter2 = this.owner.view;
        if (settingsPresenter2 != null) {
            settingsPresenter2.setTwoFactor(settings.txtSize);
        }
        // Theme -1 leaves the sound switch untouched, 2 turns it on, and any other value turns it
        // off; for example, 1 gives setSoundOn(false).
        int i = settings.theme;
        if (i != -1) {
            SettingsPresenter settingsPresenter3 = this.owner.view;
            if (settingsPresenter3 != null) {
                settingsPresenter3.setSoundOn(i == 2);
            }
        }
        this.owner.isSearchHidden = settings.push;
        SettingsPresenter settingsPresenter4 = this.owner.view;
        if (settingsPresenter4 == null) {
            return;
        }
        settingsPresenter4.bindContact(ResultStatus.SUCCESS, UserField.OTHER);
    }

    /**
     * Only the second argument is used: postSettingsEvent(i2, true) posts OnMuteChanged(false)
     * when i2 equals the view's privacy level.
     */
    @Override
    public void onThemeChanged(int i, int i2) {
        this.owner.postSettingsEvent(i2, true);
    }

    @Override
    public void onError(int i) {
    }
}
