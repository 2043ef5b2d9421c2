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
        super(context, null);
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
}
