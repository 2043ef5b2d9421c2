/*
 * Scans one QR code and hands it to KeyUploader, which encrypts the draft with it and uploads the
 * result. The upload outcome closes the screen with 116 on success or 117 on failure.
 * KeyScanCallback lets only the first read through, so one screen leads to at most one upload.
 */
package app.readqr.presenter;

import app.permission.MainThreadDispatcher;
import app.qr.ReadCallback;
import app.ui.contract.ResourceProvider;

import org.talnefen.messenger.activity.readqr.ReadQRView;

public final class ReadQRPresenter extends ScannerPresenter implements KeyResultListener {
    /**
     * Set by KeyScanCallback on the first read and never cleared here.
     */
    public boolean resultSent;
    public MvpView view;
    public final PermissionView model;
    public ReadCallback readCallback;

    public ReadQRPresenter(MvpView mvpView) {
        super(mvpView);
        this.view = mvpView;
        this.model = new KeyUploader(this);
        this.readCallback = new KeyScanCallback(this);
    }

    @Override
    public ResourceProvider getResourceProvider() {
        return this.model;
    }

    @Override
    public ReadCallback createReadCallback() {
        return this.readCallback;
    }

    @Override
    public int getCancelResultCode() {
        // The same code onKeyFailed sets; used when camera permission is refused.
        return 117;
    }

    @Override
    public MvpView getMvpView() {
        return this.view;
    }

    /**
     * No-op, since this screen sends no transfer request.
     */
    @Override
    public void requestKeyTransfer() {
    }

    @Override
    public void onKeyFailed() {
        MvpView mvpView = this.view;
        if (mvpView != null) {
            ((ReadQRView) mvpView).setResult(117);
        }
        MvpView mvpView2 = this.view;
        if (mvpView2 != null) {
            ReadQRView readQRView = (ReadQRView) mvpView2;
            readQRView.finish();
            readQRView.applyExitTransition();
        }
    }

    @Override
    public void onKeySaved() {
        MvpView mvpView = this.view;
        if (mvpView != null) {
            ((ReadQRView) mvpView).setResult(116);
        }
        MvpView mvpView2 = this.view;
        if (mvpView2 != null) {
            ReadQRView readQRView = (ReadQRView) mvpView2;
            readQRView.finish();
            readQRView.applyExitTransition();
        }
    }

    @Override
    public void postOnMainThread() {
        // Posts CloseViewTask, so when onStart routes here the screen closes without a result
        // code.
        if (this.view != null) {
            MainThreadDispatcher.INSTANCE.post(new CloseViewTask(this));
        }
    }
}
