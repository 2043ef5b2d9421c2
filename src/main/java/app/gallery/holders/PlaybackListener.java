package app.gallery.holders;

import android.net.Uri;

import app.core.model.Attachment2;
import app.widget.player.PlayerCallbacks;

/**
 * The player's failure callback for a video started by a click: the holder falls back to the
 * video's still image (as VideoViewHolder.bindAttachment's callback does).
 */
public final class PlaybackListener implements PlayerCallbacks {
    public final VideoViewHolder holder;
    public final Uri uri;
    public final Attachment2 attachment;

    public PlaybackListener(VideoViewHolder holder, Uri uri, Attachment2 attachment) {
        this.holder = holder;
        this.uri = uri;
        this.attachment = attachment;
    }

    @Override
    public void onFailed() {
        holder.loadPreviewImage(uri, attachment);
    }
}
