/*
 * A Runnable holding an attachment holder and an integer percentage. When run, it passes the
 * percentage to the holder's onPageSelected.
 */
package app.ui.runnables;

import app.gallery.holders.AttachmentViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressUpdateRunnable implements Runnable {
    public final AttachmentViewHolder $viewHolder;
    public final int $progress;

    public ProgressUpdateRunnable(AttachmentViewHolder attachmentViewHolder, int i) {
        this.$viewHolder = attachmentViewHolder;
        this.$progress = i;
    }

    @Override
    public final void run() {
        AttachmentViewHolder attachmentViewHolder = this.$viewHolder;
        int i = this.$progress;
        Intrinsics.checkNotNullParameter(attachmentViewHolder, "$viewHolder");
        // The value comes from updateTransferProgress, computed as progress * 100 / total and also
        // stored on the attachment.
        attachmentViewHolder.onPageSelected(i);
    }
}
