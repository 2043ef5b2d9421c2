/*
 * Runnable that hides a ZoomableImageViewHolder's preview image when run; onPhotoReady posts it on
 * the main looper with a 100 ms delay for animated images.
 */
package app.gallery.holders;

import kotlin.jvm.internal.Intrinsics;

public final class HidePreviewRunnable implements Runnable {
    public final ZoomableImageViewHolder owner;

    @Override
    public final void run() {
        ZoomableImageViewHolder zoomableImageViewHolder = this.owner;
        Intrinsics.checkNotNullParameter(zoomableImageViewHolder, "this$0");
        zoomableImageViewHolder.hidePreview();
    }

    public HidePreviewRunnable(ZoomableImageViewHolder zoomableImageViewHolder) {
        this.owner = zoomableImageViewHolder;
    }
}
