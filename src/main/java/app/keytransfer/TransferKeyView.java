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

    /** The dialog closes its activity under this name; a screen closes itself. */
    default void finishActivity() {
        finishScreen();
    }
}
