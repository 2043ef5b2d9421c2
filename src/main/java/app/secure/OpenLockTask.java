package app.secure;

import kotlin.jvm.internal.Intrinsics;

public final class OpenLockTask implements Runnable {
    public final SecurePresenter presenter;
    public OpenLockTask(SecurePresenter presenter) {
        this.presenter = presenter;
    }
    /**
     * Same call as OpenEntryTask, OpenSettingsTask and OpenHistoryTask: completeUnlock on the
     * presenter.
     */
    @Override
    public final void run() {
        SecurePresenter presenter = this.presenter;
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        SecurePresenter.completeUnlock(presenter);
    }
}
