/*
 * Asks the presenter's view to redraw its QR code. TransferKeyPresenter posts it through the
 * view's runOnUiThread when a key transfer is requested, and in the dialog the redraw builds a new
 * payload.
 */
package app.keytransfer;

import kotlin.jvm.internal.Intrinsics;

public final class UpdateQrRunnable implements Runnable {
    public final TransferKeyPresenter presenter;

    public UpdateQrRunnable(TransferKeyPresenter transferKeyPresenter) {
        this.presenter = transferKeyPresenter;
    }

    @Override
    public final void run() {
        TransferKeyPresenter transferKeyPresenter = this.presenter;
        Intrinsics.checkNotNullParameter(transferKeyPresenter, "this$0");
        transferKeyPresenter.view.updateQrImage();
    }
}
