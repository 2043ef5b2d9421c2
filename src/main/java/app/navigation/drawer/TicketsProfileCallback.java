/*
 * Profile callback for the model's account load. On a loaded profile it schedules an avatar
 * refresh, runs the optional caller callback, then posts OnMyProfileLoaded with the profile.
 * Nickname changes and errors are ignored.
 */
package app.navigation.drawer;

import app.di.KoinHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.media.avatar.AvatarLoader;
import app.membership.CurrentUserProfile;
import app.ticket.loader2.AccountLoader;
import app.user.event.OnMyProfileLoaded;

public final class TicketsProfileCallback implements AccountLoader.ProfileCallback {
    public final Function0<Unit> callback;

    public TicketsProfileCallback(Function0<Unit> callback) {
        this.callback = callback;
    }

    @Override
    public void onProfileLoaded(CurrentUserProfile profile) {
        AvatarLoader.instance.scheduleAvatarRefresh();
        Function0<Unit> callback = this.callback;
        // The callback may be null; it runs before the event is posted.
        if (callback != null) {
            callback.invoke();
        }
        KoinHolder.postEvent(this, new OnMyProfileLoaded(profile));
    }

    @Override
    public void onNicknameChanged(String oldNick, String newNick) {
    }

    @Override
    public void onError(int i) {
    }
}
