/*
 * Handles a tap on a gallery video by asking the owning VideoViewHolder for the attachment's state
 * and dispatching on it. For playback, the holder must supply a local uri; without one, the
 * attachment is downloaded instead. With a uri, the holder's PlayerPool is asked for a player.
 * When the pool is attached to this holder's adapter position and has a VideoView, the video
 * starts there with a rotation read from the file once and kept in the pool's static per-uri map.
 * When the pool has no view, the holder's own fallback playback is used.
 */
package app.gallery.holders;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;

import app.core.model.Attachment2;
import app.display.FileSizeUtil;
import app.widget.player.PlayerPool;

import com.devbrackets.android.exomedia.ui.widget.VideoView;

import java.util.Map;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

/**
 * Click on a video attachment. State 1 plays it inline, state 2 calls cancelDownload on its file key
 * and state 3 opens it. Any other state does nothing.
 */
public final class AttachmentClickListener implements View.OnClickListener {
    public final Attachment2 attachment;
    public final VideoViewHolder owner;

    @Override
    public final void onClick(View view) {
        try {
            VideoViewHolder owner = this.owner;
            Attachment2 attachment = this.attachment;
            // Throws if either captured reference is null, before any state is read.
            Intrinsics.checkNotNullParameter(owner, "this$0");
            Intrinsics.checkNotNullParameter(attachment, "$attachment");
            int state = owner.getAttachmentState(attachment);
            // result stays 1 when the pool is attached to another position, becomes 0 when the
            // pool starts the video, and becomes 2 when the pool has no VideoView so the holder's
            // fallback plays instead.
            int result = 1;
            if (state != 1) {
                if (state != 2) {
                    if (state == 3) {
                        owner.openAttachment(attachment);
                    }
                } else {
                    FileSizeUtil.instance.cancelDownload(owner.getFileKey(attachment));
                }
            } else {
                Uri uri = owner.getVideoUri(attachment);
                if (uri != null) {
                    // 8 is View.GONE: the play button is hidden before a player is requested.
                    owner.playButton.setVisibility(8);
                    owner.playerPool.getPlayer(owner.getAdapterPosition(), owner.videoContainer, new PlaybackListener(owner, uri, attachment));
                    PlayerPool playerPool = owner.playerPool;
                    int adapterPosition = owner.getAdapterPosition();
                    Objects.requireNonNull(playerPool);
                    Intrinsics.checkNotNullParameter(uri, "uri");
                    // Direct playback happens only when the pool's attachedId equals this holder's
                    // adapter position.
                    if (playerPool.attachedId == adapterPosition) {
                        VideoView videoView = playerPool.view;
                        if (videoView == null) {
                            result = 2;
                        } else {
                            Context context = playerPool.context;
                            Intrinsics.checkNotNullParameter(context, "context");
                            Intrinsics.checkNotNullParameter(uri, "uri");
                            // rotation of each video is cached per uri
                            Map<Uri, Integer> rotationCache = PlayerPool.rotationCache;
                            int rotation;
                            if (rotationCache.containsKey(uri)) {
                                Integer cached = rotationCache.get(uri);
                                // A cached null counts as rotation 0.
                                if (cached == null) {
                                    rotation = 0;
                                } else {
                                    rotation = cached;
                                }
                            } else {
                                // On a cache miss, the rotation tag is read from the file, e.g.
                                // "90" gives 90. A missing tag reads as "0", and any exception
                                // leaves 0. The result, 0 included, is cached, so the file is read
                                // at most once per uri while the map holds it.
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                rotation = 0;
                                try {
                                    retriever.setDataSource(context, uri);
                                    String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                                    rotation = Integer.parseInt(value == null ? "0" : value);
                                } catch (Exception ignored) {
                                } finally {
                                    // Released in finally so the retriever is freed even when
                                    // setDataSource or parsing throws.
                                    retriever.release();
                                }
                                PlayerPool.rotationCache.put(uri, rotation);
                            }
                            Intrinsics.checkNotNullParameter(uri, "uri");
                            videoView.setMedia(uri);
                            videoView.setVideoRotation(rotation);
                            videoView.start();
                            // The pool records which uri and position it is now playing.
                            playerPool.uri = uri;
                            playerPool.currentId = adapterPosition;
                            result = 0;
                        }
                    }
                    if (result == 2 || result == 3) {
                        owner.playFallback(uri, attachment);
                    }
                } else {
                    // With no video uri available, a tap in state 1 starts a download instead.
                    owner.downloadAttachment(attachment);
                }
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves onClick as it is through rethrow.
            throw rethrow(thrown);
        }
    }

    public AttachmentClickListener(VideoViewHolder owner, Attachment2 attachment) {
        this.owner = owner;
        this.attachment = attachment;
    }

    /**
     * The unchecked cast to a type variable lets a checked Throwable be thrown without being
     * declared; the method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
