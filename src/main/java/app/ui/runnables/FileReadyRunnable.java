/*
 * A Runnable that gives a downloaded file's metadata to an attachment holder's onFileChanged.
 * AttachmentPagerAdapter posts it to the UI thread the first time each download id completes.
 */
package app.ui.runnables;

import app.gallery.holders.AttachmentViewHolder;
import app.ui.click.DownloadedFileMetadata;

import kotlin.jvm.internal.Intrinsics;

public final class FileReadyRunnable implements Runnable {
    public final AttachmentViewHolder $viewHolder;
    public final DownloadedFileMetadata $file;

    public FileReadyRunnable(AttachmentViewHolder attachmentViewHolder, DownloadedFileMetadata downloadedFileMetadata) {
        this.$viewHolder = attachmentViewHolder;
        this.$file = downloadedFileMetadata;
    }

    @Override
    public final void run() {
        AttachmentViewHolder attachmentViewHolder = this.$viewHolder;
        DownloadedFileMetadata downloadedFileMetadata = this.$file;
        // Both captured values must be non-null when it runs, or it throws before the holder is
        // called.
        Intrinsics.checkNotNullParameter(attachmentViewHolder, "$viewHolder");
        Intrinsics.checkNotNullParameter(downloadedFileMetadata, "$file");
        attachmentViewHolder.onFileChanged(downloadedFileMetadata);
    }
}
