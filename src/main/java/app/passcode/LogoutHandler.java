/*
 * Adapts a PasscodeControllerImpl request into the callback LogoutThread needs. The thread first
 * asks shouldDropAll whether to wipe local data. It then calls onLogoutFinished, which zeroes the
 * unread count, requests a messaging token and finally runs the caller's completion.
 */
package app.passcode;

import app.passcode.task.LogoutThread;

import app.di.KoinHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.talnefen.messenger.events.MyFirebaseMessagingService;

public final class LogoutHandler implements LogoutThread.LogoutCallback {
    @Override
    public void onLogoutFinished() {
        KoinHolder.getSecureState(owner).setUnreadCount(0);
        MyFirebaseMessagingService.fetchToken();
        // Runs last, on the logout worker thread, so the caller's completion sees the unread count
        // already reset.
        onComplete.invoke();
    }

    @Override
    public boolean shouldDropAll() {
        return dropAll;
    }

    public final PasscodeControllerImpl owner;
    public final Function0<Unit> onComplete;
    public final boolean dropAll;

    public LogoutHandler(PasscodeControllerImpl owner, Function0<Unit> onComplete, boolean dropAll) {
        this.owner = owner;
        this.onComplete = onComplete;
        this.dropAll = dropAll;
    }

}
