package app.gallery.holders;

/**
 * Main-thread step of VideoViewHolder.onLoadFailed: the download's progress is hidden and the
 * play button's state is worked out again from the attachment at this holder's position.
 */
public final class LoadFailedAction implements Runnable {
    public final VideoViewHolder holder;

    public LoadFailedAction(VideoViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.progressBar.setVisibility(8);
        holder.setVideoState(holder.prepareVideo(holder.owner.getAttachment(holder.getAdapterPosition())));
    }
}
