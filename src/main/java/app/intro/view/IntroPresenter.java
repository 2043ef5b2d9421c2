/*
 * Drives the intro video on the sign-up screen. The constructor takes the video view from the
 * host, registers the error, completion and prepared listeners, and starts in Idle. toggleIntro
 * fades the container in or out, sets Playing and plays pres2.mp4 from the app's files directory.
 * The listeners then move the state field, and after a completion ReplayRunnable may call
 * toggleIntro(false) to play again. The listeners and ReplayRunnable read and write these fields
 * directly.
 */
package app.intro.view;

import org.talnefen.messenger.R;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.devbrackets.android.exomedia.ui.widget.VideoView;

import java.io.File;

import org.talnefen.messenger.activity.signup.NewSignUpView;

import app.intro.state.PlayerState;
import app.intro.state.StateListener;
import kotlin.jvm.internal.Intrinsics;

public final class IntroPresenter {

    public final IntroHost provider;
    /**
     * May be null, and both listeners that call it check for null first.
     */
    public final StateListener listener;
    public final VideoView videoView;

    public PlayerState state;
    public final Runnable replayTask;

    public IntroPresenter(final IntroHost viewProvider, final StateListener stateListener) {
        Intrinsics.checkNotNullParameter(viewProvider, "viewProvider");
        provider = viewProvider;
        listener = stateListener;
        // The host must be a NewSignUpView, or this cast throws ClassCastException.
        videoView = (((NewSignUpView) viewProvider).getVideoView());
        // Any failure while configuring is swallowed. The presenter is still built, but without
        // its listeners, so playback events would not reach it.
        try {
            configureVideo();
        } catch (Throwable ignore) {
        }
        state = PlayerState.Idle.INSTANCE;
        // Created once, so each completion schedules the same runnable.
        replayTask = new ReplayRunnable(this);
    }

    public final void toggleIntro(final boolean visible) {
        // Stops any fade still running on the container before the new one starts.
        provider.getContainerView().clearAnimation();
        if (visible) {
            final var view = provider.getContainerView();
            view.setVisibility(View.VISIBLE);
            final var animation = AnimationUtils.loadAnimation(provider.getViewContext(), R.anim.intro_container_fade_in);
            animation.setAnimationListener(new FadeInEndListener(view));
            view.startAnimation(animation);
        } else {
            final var view = provider.getContainerView();
            // The view is made visible first so the fade-out shows, and FadeOutEndListener hides
            // it at the end.
            view.setVisibility(View.VISIBLE);
            final var animation = AnimationUtils.loadAnimation(provider.getViewContext(), R.anim.intro_container_fade_out);
            animation.setAnimationListener(new FadeOutEndListener(view));
            view.startAnimation(animation);
        }
        state = PlayerState.Playing.INSTANCE;
        // Removes the ClickListener that CompletionListener installed, so a click during playback
        // can't restart the video.
        provider.getContainerView().setOnClickListener(null);
        // Both toggle directions play the same file, pres2.mp4.
        playVideoFile("pres2.mp4");
    }

    public final void configureVideo() {
        final var video = videoView;
        video.setRepeatMode(0);
        video.setReleaseOnDetachFromWindow(false);
        video.setScaleType(com.devbrackets.android.exomedia.core.video.scale.ScaleType.CENTER_CROP);
        video.setMeasureBasedOnAspectRatioEnabled(false);
        video.setVideoControls(null);
        video.setOnErrorListener(new ErrorListener(this));
        video.setOnCompletionListener(new CompletionListener(this));
        video.setOnPreparedListener(new PreparedListener(this));
    }

    public final void playVideoFile(final String fileName) {
        // Resolves fileName inside the context's files directory. Errors from setMedia or start
        // are caught and dropped, leaving the state as the caller set it.
        final var intro = new File(provider.getViewContext().getFilesDir(), fileName);
        final var uri = Uri.fromFile(intro);
        try {
            final var video = videoView;
            video.setMedia(uri);
            video.start();
        } catch (Throwable t) {
        }
    }

    // Supplies the context and the views that the presenter shows and animates.
    public interface IntroHost {
        View getContainerView();
        View getIntroView();

        Context getViewContext();

        VideoView getVideoView();
    }

    /**
     * Prints with the same INTER_PRES prefix the listeners build inline.
     */
    public final void log(final String message) {
        System.out.println("INTER_PRES " + message);
    }
}
