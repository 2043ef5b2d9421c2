/*
 * A Runnable that calls onStateChanged on a captured attachment holder. showLoading posts it to
 * the UI thread after setting the attachment to loading with zero progress.
 */
package app.ui.runnables;

import app.gallery.holders.AttachmentViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class StartLoadingRunnable implements Runnable {
    public final AttachmentViewHolder $viewHolder;

    public StartLoadingRunnable(AttachmentViewHolder attachmentViewHolder) {
        this.$viewHolder = attachmentViewHolder;
    }

    @Override
    public final void run() {
        AttachmentViewHolder attachmentViewHolder = this.$viewHolder;
        Intrinsics.checkNotNullParameter(attachmentViewHolder, "$viewHolder");
        attachmentViewHolder.onStateChanged();
    }
}
