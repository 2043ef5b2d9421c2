/*
 * Relays account-loader profile callbacks onto EventBus: a loaded profile becomes
 * OnMyProfileLoaded and a nickname change becomes OnLoginChanged, while errors are ignored.
 */
package app.events.handlers;

import app.membership.CurrentUserProfile;
import app.ticket.loader2.AccountLoader;
import app.user.event.OnLoginChanged;
import app.user.event.OnMyProfileLoaded;
import org.greenrobot.eventbus.EventBus;

import kotlin.jvm.internal.Intrinsics;

public final class ProfileChangeHandler implements AccountLoader.ProfileCallback {

    @Override
    public void onProfileLoaded(CurrentUserProfile profile) {
        Intrinsics.checkNotNullParameter(profile, "profile");
        // A plain, non-sticky post, so only subscribers registered at this moment receive it.
        EventBus.getDefault().post(new OnMyProfileLoaded(profile));
    }

    @Override
    public void onNicknameChanged(String oldNick, String newNick) {
        Intrinsics.checkNotNullParameter(oldNick, "oldNick");
        Intrinsics.checkNotNullParameter(newNick, "newNick");
        // Only the new nickname travels on; oldNick is null-checked and then dropped.
        EventBus.getDefault().post(new OnLoginChanged(newNick));
    }

    @Override
    public void onError(int code) {
    }
}
