package app.avatar;

import android.content.Intent;
import android.graphics.Bitmap;

import app.ui.contract.ViewHost;

/**
 * View side of the crop screen: bitmaps in and out, plus result delivery.
 */
public interface CropImageView extends ViewHost {
    void deliverResult(int resultCode, Intent intent);

    Bitmap getCroppedBitmap();

    void setBitmap(Bitmap bitmap);

    Bitmap getSourceBitmap();
}
