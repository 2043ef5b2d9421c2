/*
 * Runnable that closes a ReadQRPresenter's scan screen; that presenter's postOnMainThread posts
 * it.
 */
package app.readqr.presenter;

import kotlin.jvm.internal.Intrinsics;

import org.talnefen.messenger.activity.readqr.ReadQRView;

public final class CloseViewTask implements Runnable {
    public final ReadQRPresenter owner;

    public CloseViewTask(ReadQRPresenter readQRPresenter) {
        this.owner = readQRPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ReadQRPresenter readQRPresenter = this.owner;
        Intrinsics.checkNotNullParameter(readQRPresenter, "this$0");
        MvpView mvpView = readQRPresenter.view;
        // The view is read when the task runs, not when it is posted, so it may be null by then.
        // No result code is set here, so the screen closes with whatever result it already holds.
        if (mvpView != null) {
            ReadQRView readQRView = (ReadQRView) mvpView;
            readQRView.finish();
            readQRView.applyExitTransition();
        }
    }
}
