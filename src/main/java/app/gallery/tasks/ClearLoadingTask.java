/*
 * Runnable whose run sets isLoading to false on the GalleryView captured at construction.
 */
package app.gallery.tasks;

import org.talnefen.messenger.activity.imagegallery.GalleryView;

import kotlin.jvm.internal.Intrinsics;

public final class ClearLoadingTask implements Runnable {
    public final GalleryView view;
    public ClearLoadingTask(GalleryView galleryView) {
        this.view = galleryView;
    }

    @Override
    public final void run() {
        GalleryView galleryView = this.view;
        // Throws before the write if the captured view is null.
        Intrinsics.checkNotNullParameter(galleryView, "this$0");
        galleryView.isLoading = false;
    }
}
