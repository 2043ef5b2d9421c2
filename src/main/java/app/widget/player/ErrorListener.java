/*
 * ExoMedia error listener for the pool's VideoPlayerView. It marks the view's last operation as
 * failed and has the PlayerPool recompute visibility for its attached id.
 */
package app.widget.player;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorListener implements com.devbrackets.android.exomedia.listener.OnErrorListener {
    public final PlayerPool owner;
    public final VideoPlayerView video;

    public ErrorListener(VideoPlayerView videoPlayerView, PlayerPool playerPool) {
        this.video = videoPlayerView;
        this.owner = playerPool;
    }

    @Override // s.g.a.a.d.c_2
    public final boolean onError(Exception exc) {
        VideoPlayerView videoPlayerView = this.video;
        PlayerPool playerPool = this.owner;
        Intrinsics.checkNotNullParameter(videoPlayerView, "$this_apply");
        Intrinsics.checkNotNullParameter(playerPool, "this$0");
        // With this flag false, updateVisibility hides the view and, because attachedId is passed,
        // reports onFailed to the view's callbacks.
        videoPlayerView.lastOperationSuccess = false;
        playerPool.updateVisibility(playerPool.attachedId);
        // Returning true marks the error as handled.
        return true;
    }
}
