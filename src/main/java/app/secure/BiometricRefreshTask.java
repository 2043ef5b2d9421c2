/*
 * Runnable that BiometricRetryCallback posts to the activity's UI thread; when run, it asks the
 * biometric presenter's screen view to refresh.
 */
package app.secure;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runnable for biometric refresh.
 */
public final class BiometricRefreshTask implements Runnable {
    public final BiometricPresenter presenter;
    public BiometricRefreshTask(BiometricPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        SecurePresenter presenter = this.presenter;
        Intrinsics.checkNotNullParameter((presenter),"this$0");
        (presenter.view).refresh();
    }
}
