/*
 * Background step that copies current session values into persistent secure state, optionally
 * wipes all local data, clears the pending-logout flag and then reports to its callback. The
 * callback is asked once, through shouldDropAll, whether to wipe. onLogoutFinished runs last, on
 * this same thread.
 */
package app.passcode.task;

import app.event.model.OnSyncStarted;
import org.koin.java.KoinJavaComponent;
import app.ticket.list.state.DraftTicketController;
import app.prefs.state.AppStateStore;

import org.greenrobot.eventbus.EventBus;
import app.di.KoinHolder;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class LogoutThread extends Thread implements org.koin.core.KoinComponent {

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override
    public void run() {
        // Every value is read from the session before any write, so secure state receives one
        // consistent snapshot.
        boolean wasPasscodeEnabled = KoinHolder.getSessionValues(this).wasPasscodeEnabled();
        long ticketUpdateTime = KoinHolder.getSessionValues(this).getTicketUpdateTime();
        String nick = KoinHolder.getSessionValues(this).getNick();
        String avatarUrl = KoinHolder.getSessionValues(this).getAvatarUrl();
        Long id = KoinHolder.getSessionValues(this).getUserId();
        boolean hideEmail = KoinHolder.getSessionValues(this).isEmailHidden();
        int lastPosition = KoinHolder.getSessionValues(this).getLastPosition();

        // Make sure everything is updated
        KoinHolder.getSecureState(this).setWasPasscodeEnabled(wasPasscodeEnabled);
        // The ticket update time goes to both secure state and the app state store. canUnlock
        // compares the secure copy with the session's, so the two match after this run.
        KoinHolder.getSecureState(this).setTicketUpdateTime(ticketUpdateTime);
        ((AppStateStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppStateStore.class), null, null)).setTicketUpdateTime(ticketUpdateTime);
        KoinHolder.getSecureState(this).setEncryptedToken(nick);
        KoinHolder.getSecureState(this).setEncryptedRefreshToken(avatarUrl);
        KoinHolder.getSecureState(this).setUserId(id);
        KoinHolder.getSecureState(this).setHideEmail(hideEmail);
        // -1 means no saved position; in that case the previously stored value is left as it is.
        if (lastPosition != -1) {
            KoinHolder.getSecureState(this).setLastPosition(lastPosition);
        }

        if (callback.shouldDropAll()) {
            // Clear db everything
            KoinHolder.getDatabaseService(this).dropAllTables();
            KoinHolder.getFileStore(this).clearAll();
            // Posted after the tables and files are gone but before drafts and repositories are
            // cleared, so subscribers may observe a partly cleared state.
            EventBus.getDefault().post(new OnSyncStarted());
            DraftTicketController.INSTANCE.clearAll();
            KoinHolder.getSessionValues(this).resetSecretKey();
            KoinHolder.getDraftRepository(this).clear();
            KoinHolder.getMetaRepository(this).clear();
            KoinHolder.getMessageRepository(this).clear();
        }
        // Cleared on both paths just before the callback, so the pending flag stays set if any
        // earlier step throws.
        KoinHolder.getSecureState(this).setLogoutPending(false);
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
