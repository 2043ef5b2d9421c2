/*
 * Runnable that ends the unlock flow by passing its presenter to SecurePresenter.completeUnlock,
 * so whatever posts it decides which thread the unlock completes on.
 */
package app.secure;

import kotlin.jvm.internal.Intrinsics;

public final class OpenEntryTask implements Runnable {
    public final SecurePresenter presenter;

    public OpenEntryTask(SecurePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * OpenSettingsTask, OpenHistoryTask and OpenLockTask make this same completeUnlock call.
     */
    @Override
    public final void run() {
        SecurePresenter presenter = this.presenter;
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        SecurePresenter.completeUnlock(presenter);
    }
}
