/*
 * Closes the gallery in one step. It marks the view as loading, hands back the presenter's result
 * intent with result code -1, and finishes the activity without a transition animation.
 */
package app.gallery.tasks;

import org.talnefen.messenger.activity.imagegallery.GalleryView;

import kotlin.jvm.internal.Intrinsics;

public final class FinishWithResultTask implements Runnable {
    public final GalleryView view;

    public FinishWithResultTask(GalleryView galleryView) {
        this.view = galleryView;
    }

    @Override
    public final void run() {
        GalleryView galleryView = this.view;
        Intrinsics.checkNotNullParameter(galleryView, "this$0");
        galleryView.isLoading = true;
        AttachmentPreviewPresenter attachmentPreviewPresenter = galleryView.presenter;
        // With no presenter the result is still set, carrying a null intent.
        galleryView.setResult(-1, attachmentPreviewPresenter == null ? null : attachmentPreviewPresenter.getResultIntent());
        galleryView.finish();
        // Called after finish(); zero for both enter and exit animations means no animation plays.
        galleryView.overridePendingTransition(0, 0);
    }
}
