/*
 * ExoMedia prepared listener: once the video is ready, it marks the view's last operation as
 * successful and has the PlayerPool update visibility for the attached id.
 */
package app.widget.player;

import kotlin.jvm.internal.Intrinsics;

public final class PreparedListener implements com.devbrackets.android.exomedia.listener.OnPreparedListener {
    public final PlayerPool owner;
    public final VideoPlayerView video;

    public PreparedListener(VideoPlayerView videoPlayerView, PlayerPool playerPool) {
        this.video = videoPlayerView;
        this.owner = playerPool;
    }

    @Override // s.g.a.a.d.d
    public final void onPrepared() {
        VideoPlayerView videoPlayerView = this.video;
        PlayerPool playerPool = this.owner;
        Intrinsics.checkNotNullParameter(videoPlayerView, "$this_apply");
        Intrinsics.checkNotNullParameter(playerPool, "this$0");
        // Must be set before updateVisibility, which reads this flag to choose VISIBLE over GONE.
        videoPlayerView.lastOperationSuccess = true;
        playerPool.updateVisibility(playerPool.attachedId);
    }
}
