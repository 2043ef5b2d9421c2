/*
 * Runnable that FingerprintRetryCallback posts to the activity's UI thread; when run, it asks the
 * fingerprint presenter's screen view to refresh.
 */
package app.secure;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runnable for fingerprint refresh.
 */
public final class FingerprintRefreshTask implements Runnable {
    public final FingerprintPresenter presenter;
    public FingerprintRefreshTask(FingerprintPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        SecurePresenter presenter = this.presenter;
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        (presenter.view).refresh();
    }
}
