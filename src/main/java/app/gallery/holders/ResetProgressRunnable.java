/*
 * Runnable that re-reads the attachment at a VideoViewHolder's adapter position and applies its
 * state to the holder. It then hides the loading progress bar (8 is View.GONE) and sets the bar
 * back to 0.
 */
package app.gallery.holders;

import kotlin.jvm.internal.Intrinsics;

public final class ResetProgressRunnable implements Runnable {
    public final VideoViewHolder owner;

    @Override
    public final void run() {
        VideoViewHolder videoViewHolder = this.owner;
        Intrinsics.checkNotNullParameter(videoViewHolder, "this$0");
        videoViewHolder.setVideoState(videoViewHolder.getAttachmentState(videoViewHolder.owner.getAttachment(videoViewHolder.getAdapterPosition())));
        videoViewHolder.loadingProgress.setVisibility(8);
        videoViewHolder.loadingProgress.setProgress(0);
    }

    public ResetProgressRunnable(VideoViewHolder videoViewHolder) {
        this.owner = videoViewHolder;
    }
}
