/*
 * Runnable that puts the GalleryView into its loading state and restarts progress from zero.
 */
package app.gallery.tasks;

import org.talnefen.messenger.activity.imagegallery.GalleryView;

import kotlin.jvm.internal.Intrinsics;

public final class ShowLoadingTask implements Runnable {
    public final GalleryView view;

    public ShowLoadingTask(GalleryView galleryView) {
        this.view = galleryView;
    }

    @Override
    public final void run() {
        GalleryView galleryView = this.view;
        Intrinsics.checkNotNullParameter(galleryView, "this$0");
        galleryView.isLoading = true;
        // Progress is reset on every run, so a new load starts at 0 rather than at an earlier
        // value.
        galleryView.loadingProgress = 0.0f;
    }
}
