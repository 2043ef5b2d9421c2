package app.avatar;

import android.view.View;

import org.talnefen.messenger.activity.crop.CropView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Forwards a click to the CropView's callbacks as onFlip. It does nothing while no callbacks are
 * set.
 */
public final class FlipClickListener implements View.OnClickListener {
    public final CropView cropView;

    public FlipClickListener(CropView cropView) {
        this.cropView = cropView;
    }

    @Override
    public final void onClick(View view) {
        CropView cropView = this.cropView;
        Intrinsics.checkNotNullParameter(cropView, "this$0");
        CropCallbacks cropCallbacks = cropView.presenter;
        if (cropCallbacks == null) {
            return;
        }
        cropCallbacks.onFlip();
    }
}
