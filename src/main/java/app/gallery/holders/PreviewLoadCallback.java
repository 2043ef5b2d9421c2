/*
 * A player callback that falls back to the still image when playback fails. It calls the holder's
 * loadPreviewImage with the stored uri and attachment, which also pauses and hides the pool's
 * player at that position.
 */
package app.gallery.holders;

import android.net.Uri;

import app.core.model.Attachment2;
import app.widget.player.PlayerCallbacks;

public final class PreviewLoadCallback implements PlayerCallbacks {
    public final VideoViewHolder holder;
    public final Uri uri;
    public final Attachment2 attachment;

    public PreviewLoadCallback(final VideoViewHolder holder, final Uri uri, final Attachment2 attachment) {
        this.holder = holder;
        this.uri = uri;
        this.attachment = attachment;
    }

    @Override
    public void onFailed() {
        this.holder.loadPreviewImage(this.uri, this.attachment);
    }
}
