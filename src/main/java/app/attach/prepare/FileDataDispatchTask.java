/*
 * Runnable that hands one gallery file to UploadController.upload together with the file's session
 * id, so the upload can be started from another thread.
 */
package app.attach.prepare;

import app.gallery.GalleryFileData;

import kotlin.jvm.internal.Intrinsics;

/**
 * Starts upload of the file data
 */
public final class FileDataDispatchTask implements Runnable {

    public final UploadController presenter;
    public final GalleryFileData fileData;

    public FileDataDispatchTask(UploadController presenter, GalleryFileData fileData) {
        this.presenter = presenter;
        this.fileData = fileData;
    }

    @Override
    public final void run() {
        UploadController uploadController = presenter;
        GalleryFileData galleryFileData = fileData;
        Intrinsics.checkNotNullParameter(uploadController, "this$0");
        Intrinsics.checkNotNullParameter(galleryFileData, "$it");

        // The session id must already be set; a null value makes checkNotNull throw, and upload is
        // never called.
        Long longValue = galleryFileData.sessionId;
        Intrinsics.checkNotNull(longValue);
        uploadController.upload(longValue, galleryFileData);
    }
}
