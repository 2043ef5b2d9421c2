package app.avatar;

import android.net.Uri;

import app.ui.contract.ScreenHost;

/**
 * Crop-screen actions. CropView's click listeners call onCancel, onConfirm, onRetake and onRotate.
 */
public interface CropCallbacks extends ScreenHost {
    void loadImage(Uri uri);

    void onCancel();

    void onConfirm();

    void onRetake();

    void onRotate();
}
