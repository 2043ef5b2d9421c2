/*
 * Shows the localized "readQRGeneralError" text as a toast on the owner's view, and does nothing
 * when that view is null.
 */
package app.readqr.presenter;

import app.ui.SwipeBackActivity;

import kotlin.jvm.internal.Intrinsics;

public final class GeneralErrorTask implements Runnable {
    public final ScannerPresenter owner;

    public GeneralErrorTask(ScannerPresenter scannerPresenter) {
        this.owner = scannerPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ScannerPresenter scannerPresenter = this.owner;
        Intrinsics.checkNotNullParameter(scannerPresenter, "this$0");
        MvpView view = scannerPresenter.getMvpView();
        if (view != null) {
            MvpView view2 = scannerPresenter.getMvpView();
            // The view is read a second time here; if it became null between the two reads, the
            // toast gets a null message.
            String str = view2 == null ? null : ((SwipeBackActivity) view2).getLocalizedString("readQRGeneralError");
            ((SwipeBackActivity) view).showToast(str, 0);
        }
    }
}
