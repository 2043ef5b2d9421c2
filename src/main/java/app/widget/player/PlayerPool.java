/*
 * Keeps one lazily built VideoPlayerView and moves it between the containers of items identified
 * by int ids. currentId is the item marked by setCurrent, and attachedId is the item whose
 * container holds the view. The prepared and error listeners report back through updateVisibility,
 * which shows the view after a successful prepare or hides it and reports the failure.
 */
package app.widget.player;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.devbrackets.android.exomedia.ui.widget.VideoView;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.upstream.DefaultAllocator;

public final class PlayerPool {
    /** Each video's rotation read from its metadata, by URI. */
    public static final Map<Uri, Integer> rotationCache = new LinkedHashMap();
    public int attachedId;
    public final Context context;
    public int currentId;
    public Uri uri;
    public VideoPlayerView view;

    public PlayerPool(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        // -1 stands for no item. With both ids unset, getPlayer(5) returns the view without
        // attaching it until setCurrent(5) has run.
        this.currentId = -1;
        this.attachedId = -1;
    }

    /**
     * Shows the view (0 is VISIBLE) when its last prepare succeeded. Otherwise it hides the view
     * (8 is GONE) and, only if i is the attached id, calls onFailed on the view's callbacks. Both
     * listeners pass attachedId, so their failures reach onFailed whenever callbacks are set.
     */
    public final void updateVisibility(int i) {
        VideoPlayerView videoPlayerView = this.view;
        if (videoPlayerView != null) {
            boolean lastOperationSuccess = videoPlayerView.getLastOperationSuccess();
            if (lastOperationSuccess) {
                videoPlayerView.setVisibility(0);
                return;
            }
            videoPlayerView.setVisibility(8);
            if (i == this.attachedId) {
                PlayerCallbacks callbacks = videoPlayerView.getCallbacks();
                if (callbacks != null) {
                    callbacks.onFailed();
                }
            }
        }
    }

    public final VideoPlayerView getPlayer(int i, ViewGroup viewGroup, PlayerCallbacks playerCallbacks) {
        Intrinsics.checkNotNullParameter(viewGroup, "root");
        Intrinsics.checkNotNullParameter(playerCallbacks, "callback");
        // The view is built once, so its settings and callbacks come from the first call;
        // playerCallbacks passed on later calls are not installed.
        if (this.view == null) {
            LoadControl loadControl = new DefaultLoadControl.Builder().setAllocator(new DefaultAllocator(true, 65536)).setBufferDurationsMs(7000, 7000, 1000, 1000).setPrioritizeTimeOverSizeThresholds(true).build();
            VideoPlayerView videoPlayerView = new VideoPlayerView(this.context, null);
            // Short buffers (7 s, playback from 1 s) for the gallery's clips.
            videoPlayerView.setLoadControl(loadControl);
            videoPlayerView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            // The view moves between parents, so detaching it must not release the player.
            videoPlayerView.setReleaseOnDetachFromWindow(false);
            // 1 is media3's REPEAT_MODE_ONE, so the clip loops.
            videoPlayerView.setRepeatMode(1);
            Context context = videoPlayerView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            videoPlayerView.setControls(new VideoControls(context));
            videoPlayerView.setCallbacks(playerCallbacks);
            videoPlayerView.setOnErrorListener(new ErrorListener(videoPlayerView, this));
            videoPlayerView.setOnPreparedListener(new PreparedListener(videoPlayerView, this));
            this.view = videoPlayerView;
            this.attachedId = -1;
        }
        // For an item that is neither current nor attached, the view is returned untouched, with
        // no re-parenting and no change to its visibility.
        if (this.currentId != i && i != this.attachedId) {
            VideoPlayerView videoPlayerView2 = this.view;
            Intrinsics.checkNotNull(videoPlayerView2);
            return videoPlayerView2;
        }
        // A newly built view's flag starts false, so here it is hidden until a prepare succeeds.
        updateVisibility(i);
        RelativeLayout relativeLayout = this.view;
        ViewGroup viewGroup2 = null;
        ViewParent parent = relativeLayout == null ? null : relativeLayout.getParent();
        if (parent instanceof ViewGroup) {
            viewGroup2 = (ViewGroup) parent;
        }
        // The view is re-parented, and attachedId recorded, only when the root differs; a repeat
        // call with the same root leaves both unchanged.
        if (!Intrinsics.areEqual(viewGroup2, viewGroup)) {
            if (viewGroup2 != null) {
                viewGroup2.removeView(this.view);
            }
            viewGroup.addView(this.view);
            this.attachedId = i;
        }
        VideoPlayerView videoPlayerView3 = this.view;
        Intrinsics.checkNotNull(videoPlayerView3);
        return videoPlayerView3;
    }

    public final void hideIfCurrent(int i) {
        if (this.currentId == i) {
            RelativeLayout relativeLayout = this.view;
            if (relativeLayout != null) {
                relativeLayout.setVisibility(8);
            }
        }
    }

    public final void pauseIfCurrent(int i) {
        if (this.currentId == i) {
            VideoView videoView = this.view;
            if (videoView != null) {
                videoView.pause(false);
            }
        }
    }

    /**
     * Example: with attached 3 and current 2, setCurrent(5) pauses and hides the view;
     * setCurrent(3) runs updateVisibility(3); a second setCurrent(5) does nothing. Since currentId
     * is updated first, pauseIfCurrent and hideIfCurrent always pass their id check.
     */
    public final void setCurrent(int i) {
        boolean z = true;
        if (this.currentId == i) {
            z = false;
        }
        boolean z2 = this.attachedId == i;
        this.currentId = i;
        if (z && !z2) {
            pauseIfCurrent(i);
            hideIfCurrent(this.currentId);
        } else if (z2 && i == this.attachedId) {
            updateVisibility(i);
        }
    }
}
