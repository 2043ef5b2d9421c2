package app.passcode.task;

import app.event.model.OnSyncStarted;
import org.koin.java.KoinJavaComponent;
import app.ticket.list.state.DraftTicketController;
import app.prefs.state.AppStateStore;

import org.greenrobot.eventbus.EventBus;
import app.di.KoinHolder;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Copies session-store values into security prefs and optionally wipes local data. Then it clears
 * the pending-logout flag and reports back.
 */
public final class LogoutThread extends Thread implements org.koin.core.KoinComponent {

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override
    public void run() {
        // All session values are read before any write or wipe, since resetSecretKey below changes
        // the session store.
        boolean wasPasscodeEnabled = KoinHolder.getSessionStore(this).wasPasscodeEnabled();
        long ticketUpdateTime = KoinHolder.getSessionStore(this).getTicketUpdateTime();
        String nick = KoinHolder.getSessionStore(this).getNick();
        String avatarUrl = KoinHolder.getSessionStore(this).getAvatarUrl();
        Long id = KoinHolder.getSessionStore(this).getUserId();
        boolean hideEmail = KoinHolder.getSessionStore(this).isEmailHidden();
        int lastPosition = KoinHolder.getSessionStore(this).getLastPosition();

        // Make sure everything is updated
        KoinHolder.getSecurityPrefs(this).setWasPasscodeEnabled(wasPasscodeEnabled);
        KoinHolder.getSecurityPrefs(this).setTicketUpdateTime(ticketUpdateTime);
        ((AppStateStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppStateStore.class), null, null)).setTicketUpdateTime(ticketUpdateTime);
        KoinHolder.getSecurityPrefs(this).setEncryptedToken(nick);
        KoinHolder.getSecurityPrefs(this).setEncryptedRefreshToken(avatarUrl);
        KoinHolder.getSecurityPrefs(this).setUserId(id);
        KoinHolder.getSecurityPrefs(this).setHideEmail(hideEmail);
        // A last position of -1 is not copied, leaving the previous value in place.
        if (lastPosition != -1) {
            KoinHolder.getSecurityPrefs(this).setLastPosition(lastPosition);
        }

        // Wipe order: tables, files, a sync-started event, drafts, secret key, then the three
        // caches.
        if (callback.shouldDropAll()) {
            // Clear db everything
            KoinHolder.getDatabase(this).dropAllTables();
            KoinHolder.getFileStorage(this).clearAll();
            EventBus.getDefault().post(new OnSyncStarted());
            DraftTicketController.INSTANCE.clearAll();
            KoinHolder.getSessionStore(this).resetSecretKey();
            KoinHolder.getUserCache(this).clear();
            KoinHolder.getTicketCache(this).clear();
            KoinHolder.getMessageCache(this).clear();
        }
        // The pending flag is cleared on both branches, before the callback runs.
        KoinHolder.getSecurityPrefs(this).setLogoutPending(false);
        callback.onLogoutFinished();
    }

    public final LogoutCallback callback;

    public interface LogoutCallback {
        void onLogoutFinished();

        boolean shouldDropAll();
    }

    public LogoutThread(LogoutCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");

        this.callback = callback;
    }

}
