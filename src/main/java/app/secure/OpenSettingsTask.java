package app.secure;

import w.p.c.Intrinsics;

public final class OpenSettingsTask implements Runnable {
    public final SecurePresenter presenter;
    public OpenSettingsTask(SecurePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Same call as OpenEntryTask, OpenHistoryTask and OpenLockTask: onSecureStart on the
     * presenter.
     */
    @Override
    public final void run() {
        SecurePresenter presenter = this.presenter;
        Intrinsics.e(presenter, "this$0");
        SecurePresenter.onSecureStart(presenter);
    }
}
