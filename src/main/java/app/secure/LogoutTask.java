/*
 * Posted to the UI thread by ProfileAvatarCallback once the logout thread reports completion. It
 * calls MyFirebaseMessagingService.fetchToken, switches syncing on unless the presenter is
 * restoring data, and refreshes the screen view.
 */
package app.secure;

import app.di.KoinHolder;

import org.talnefen.messenger.events.MyFirebaseMessagingService;

import kotlin.jvm.internal.Intrinsics;

public final class LogoutTask implements Runnable {
    public final SecurePresenter presenter;
    public LogoutTask(SecurePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        SecurePresenter presenter = this.presenter;
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        MyFirebaseMessagingService.fetchToken();
        KoinHolder.getAppSettings(presenter).setLastSyncTime(KoinHolder.getAppSettings(presenter).getLastSyncTime());
        KoinHolder.getAppSettings(presenter).setSyncEnabled(!presenter.isDataRestore);
        presenter.view.refresh();
    }

}
