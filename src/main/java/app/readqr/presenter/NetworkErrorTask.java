/*
 * Shows the "readQRNetworkError" text, translated through the presenter, as a toast;
 * onNetworkError posts it via runOnUiThread.
 */
package app.readqr.presenter;

import app.ui.SwipeBackActivity;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkErrorTask implements Runnable {
    public final KeyTransferPresenter owner;

    public NetworkErrorTask(KeyTransferPresenter keyTransferPresenter) {
        this.owner = keyTransferPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        KeyTransferPresenter keyTransferPresenter = this.owner;
        Intrinsics.checkNotNullParameter(keyTransferPresenter, "this$0");
        MvpView mvpView = keyTransferPresenter.view;
        // The view is read when the task runs, not when it was posted, so it is checked again
        // here.
        if (mvpView != null) {
            String str = keyTransferPresenter.translate("readQRNetworkError");
            ((SwipeBackActivity) mvpView).showToast(str, 0);
        }
    }
}
