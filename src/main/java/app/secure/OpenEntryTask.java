package app.secure;

import w.p.c.Intrinsics;

public final class OpenEntryTask implements Runnable {
    public final SecurePresenter presenter;

    public OpenEntryTask(SecurePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * OpenSettingsTask, OpenHistoryTask and OpenLockTask make this same onSecureStart call.
     */
    @Override
    public final void run() {
        SecurePresenter presenter = this.presenter;
        Intrinsics.e(presenter, "this$0");
        SecurePresenter.onSecureStart(presenter);
    }
}
