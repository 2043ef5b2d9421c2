/*
 * Forwards a click to the CropView's callbacks as onConfirm. It reads the callbacks at click time,
 * so callbacks set later are used, and it does nothing while none are set.
 */
package app.avatar;

import android.view.View;

import org.talnefen.messenger.activity.crop.CropView;

import kotlin.jvm.internal.Intrinsics;

public final class ConfirmClickListener implements View.OnClickListener {
    public final CropView cropView;

    public ConfirmClickListener(CropView cropView) {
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
        cropCallbacks.onConfirm();
    }
}
