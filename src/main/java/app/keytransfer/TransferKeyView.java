package app.keytransfer;

import app.ui.contract.ViewHost;

/**
 * View side of the key-transfer QR screen, driven by TransferKeyPresenter.
 */
public interface TransferKeyView extends ViewHost {
    void setMessage(String message);

    void close();

    void runOnUiThread(Runnable runnable);

    void updateQrImage();
}
