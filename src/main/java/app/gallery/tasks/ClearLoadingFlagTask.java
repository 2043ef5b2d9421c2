/*
 * Runnable that sets isLoading to false on the GalleryView it was built with, every time it runs.
 */
package app.gallery.tasks;

import org.talnefen.messenger.activity.imagegallery.GalleryView;

import kotlin.jvm.internal.Intrinsics;

public final class ClearLoadingFlagTask implements Runnable {
    public final GalleryView view;

    public ClearLoadingFlagTask(GalleryView galleryView) {
        this.view = galleryView;
    }

    @Override
    public final void run() {
        GalleryView galleryView = this.view;
        // A null view throws here before the flag is touched.
        Intrinsics.checkNotNullParameter(galleryView, "this$0");
        galleryView.isLoading = false;
    }
}
