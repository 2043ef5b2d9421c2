/*
 * Runnable that, when run, replaces an attachment row's image with the image_load_failed drawable.
 * Holding the holder lets the change be queued to the thread that owns the views.
 */
package app.ticket.pager;

import org.talnefen.messenger.R;
import kotlin.jvm.internal.Intrinsics;

public final class ResetIconRunnable implements Runnable {
    public final AttachmentAdapter.AttachmentViewHolder holder;

    @Override
    public final void run() {
        AttachmentAdapter.AttachmentViewHolder attachmentViewHolder = holder;
        Intrinsics.checkNotNullParameter(attachmentViewHolder, "this$0");
        attachmentViewHolder.imageView.setImageResource(R.drawable.image_load_failed);
    }

    public ResetIconRunnable(AttachmentAdapter.AttachmentViewHolder attachmentViewHolder) {
        this.holder = attachmentViewHolder;
    }
}
