/*
 * Drives the key-transfer dialog through EventBus. onStart registers it and onDestroy unregisters
 * it; in between, handlers on the main thread show progress and failure messages, redraw the QR
 * code on a transfer request, and close the view on failure or once the key is received.
 * createQrBitmap builds a fresh payload on each call and draws it with ZXing, and any failure
 * shows a toast and closes the view.
 */
package app.keytransfer;

import android.graphics.Bitmap;

import app.core.types.KeyTransferStep;
import app.events.keytransfer.KeyTransferFailEvent;
import app.events.keytransfer.KeyTransferProcessEvent;
import app.events.keytransfer.KeyTransferRequestEvent;
import app.ui.BaseView;
import app.ui.contract.ResourceProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import kotlin.jvm.internal.Intrinsics;

public final class TransferKeyPresenter extends BaseView implements QrPresenter {
    public final TransferKeyView view;

    /**
     * Serves both as the payload builder and as this presenter's ResourceProvider, which translate
     * uses.
     */
    public TransferPayloadSource payloadSource;

    public TransferKeyPresenter(TransferKeyView transferKeyView) {
        Intrinsics.checkNotNullParameter(transferKeyView, "mvpView");
        this.view = transferKeyView;
        this.payloadSource = new TransferPayloadProvider(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    private final void showMessage(String str) {
        this.view.setMessage(str);
    }

    @Override
    public ResourceProvider getResourceProvider() {
        return this.payloadSource;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNewMessage(KeyTransferProcessEvent keyTransferProcessEvent) {
        Intrinsics.checkNotNullParameter(keyTransferProcessEvent, "event");
        showMessage(keyTransferProcessEvent.message);
    }

    @Override
    public void onStart() {
        // The guard keeps a repeated onStart from registering twice, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public Bitmap createQrBitmap() {
        try {
            TransferPayloadSource transferPayloadSource = this.payloadSource;
            String buildPayload = transferPayloadSource == null ? null : transferPayloadSource.buildPayload();
            return qrBitmap(buildPayload);
        } catch (Exception e) {
            e.printStackTrace();
            this.view.showToast(translate("cannot_create_qr"), 0);
            this.view.close();
            return null;
        }
    }

    /**
     * Draws the payload as a QR code (ZXing), black modules on white, 512 px square.
     */
    public static Bitmap qrBitmap(String payload) throws com.google.zxing.WriterException {
        // The size is 512x512, so pixels holds 262144 ints.
        com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter().encode(payload, com.google.zxing.BarcodeFormat.QR_CODE, 512, 512);
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Pixels are stored row by row: x=3, y=2 lands at 2*512+3 = 1027. Set modules are
                // opaque black and all others opaque white.
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNewMessage(KeyTransferFailEvent keyTransferFailEvent) {
        Intrinsics.checkNotNullParameter(keyTransferFailEvent, "event");
        showMessage(keyTransferFailEvent.errorMessage);
        // Closes after setting the failure message, so every failure event ends the dialog.
        this.view.close();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNewMessage(KeyTransferRequestEvent keyTransferRequestEvent) {
        Intrinsics.checkNotNullParameter(keyTransferRequestEvent, "event");
        // A request posts a QR redraw to the UI thread. KEY_RECEIVED shows the success toast and
        // closes the view, and any other action does nothing.
        if (keyTransferRequestEvent.action == KeyTransferStep.REQUEST_KEY_TRANSFER) {
            this.view.runOnUiThread(new UpdateQrRunnable(this));
        }
        if (keyTransferRequestEvent.action != KeyTransferStep.KEY_RECEIVED) {
            return;
        }
        this.view.showToast(translate("transferQRSuccess"), 0);
        this.view.close();
    }
}
