package app.avatar;

import android.content.Intent;
import android.graphics.Bitmap;

import app.ui.contract.ViewHost;

/**
 * View side of the crop screen: bitmaps in and out, plus result delivery.
 */
public interface CropImageView extends ViewHost {
    void onPickResult(int resultCode, Intent intent);

    Bitmap getCroppedBitmap();

    void setCropBitmap(Bitmap bitmap);

    Bitmap getSourceBitmap();

    /** The whole image as shown (getSourceBitmap), which the presenter rotates and mirrors. */
    default Bitmap getCropBitmap() {
        return getSourceBitmap();
    }
}
