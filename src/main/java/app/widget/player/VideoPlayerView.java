package app.widget.player;

import android.content.Context;
import android.util.AttributeSet;

import com.devbrackets.android.exomedia.ui.widget.VideoView;

import kotlin.jvm.internal.Intrinsics;

public final class VideoPlayerView extends VideoView {
    /**
     * Receives onFailed when a failure is seen for the attached id.
     */
    public PlayerCallbacks callbacks;
    /**
     * False until PreparedListener sets it true; ErrorListener sets it false. PlayerPool shows or
     * hides the view from it.
     */
    public boolean lastOperationSuccess;

    public VideoPlayerView(Context context, AttributeSet attributeSet) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public final PlayerCallbacks getCallbacks() {
        return this.callbacks;
    }

    public final boolean getLastOperationSuccess() {
        return this.lastOperationSuccess;
    }

    public final void setCallbacks(PlayerCallbacks playerCallbacks) {
        this.callbacks = playerCallbacks;
    }

    /** ExoMedia 4's setControls: the controls shown over the video. */
    public final void setControls(com.devbrackets.android.exomedia.ui.widget.controls.VideoControls controls) {
        setVideoControls(controls);
    }

    /**
     * The load control of this view's player (ExoMedia 4 took it globally in ExoMedia.Data); it
     * must be set before the first video is opened, as the player is built then.
     */
    public final void setLoadControl(androidx.media3.exoplayer.LoadControl loadControl) {
        setPlayerConfig(new com.devbrackets.android.exomedia.nmp.config.PlayerConfigBuilder(getContext()).setLoadControl(loadControl).build());
    }
}
