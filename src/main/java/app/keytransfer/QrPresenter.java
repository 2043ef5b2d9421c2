/*
 * A screen presenter that can also draw a QR code as a bitmap.
 */
package app.keytransfer;

import android.graphics.Bitmap;

import app.ui.contract.ScreenHost;

public interface QrPresenter extends ScreenHost {
    Bitmap createQrBitmap();
}
