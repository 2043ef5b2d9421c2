package app.secure;

import w.p.c.Intrinsics;

public final class OpenLockTask implements Runnable {
    public final SecurePresenter presenter;
    public OpenLockTask(SecurePresenter presenter) {
        this.presenter = presenter;
    }
    /**
     * Same call as OpenEntryTask, OpenSettingsTask and OpenHistoryTask: onSecureStart on the
     * presenter.
     */
    @Override
    public final void run() {
        SecurePresenter presenter = this.presenter;
        Intrinsics.e(presenter, "this$0");
        SecurePresenter.onSecureStart(presenter);
    }
}
