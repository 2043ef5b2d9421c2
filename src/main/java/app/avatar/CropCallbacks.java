package app.avatar;

import android.net.Uri;

import app.ui.contract.ScreenHost;

/**
 * Crop-screen actions. CropView's click listeners call onRotate, onConfirm, onRetake and onFlip.
 */
public interface CropCallbacks extends ScreenHost {
    void loadImage(Uri uri);

    void onRotate();

    void onConfirm();

    void onRetake();

    void onFlip();
}
