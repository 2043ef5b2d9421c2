/*
 * A Runnable that calls onLoadFailed on a captured attachment holder. showError posts it to the UI
 * thread after clearing the attachment's progress and loading flag.
 */
package app.ui.runnables;

import app.gallery.holders.AttachmentViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class StopLoadingRunnable implements Runnable {
    public final AttachmentViewHolder $viewHolder;

    public StopLoadingRunnable(AttachmentViewHolder attachmentViewHolder) {
        this.$viewHolder = attachmentViewHolder;
    }

    @Override
    public final void run() {
        AttachmentViewHolder attachmentViewHolder = this.$viewHolder;
        Intrinsics.checkNotNullParameter(attachmentViewHolder, "$viewHolder");
        attachmentViewHolder.onLoadFailed();
    }
}
