/*
 * Handles the end of video playback by acting on the presenter's current state. From Completed it
 * switches to Paused, fades in the container, installs ClickListener on it and schedules the
 * presenter's replayTask 2500 ms later. From Playing, the state toggleIntro sets, it switches to
 * Failed and calls onFinished on the listener if one was given. Any other state is only logged.
 */
package app.intro.view;

import org.talnefen.messenger.R;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;

import app.intro.state.PlayerState;
import app.intro.state.StateListener;
import kotlin.jvm.internal.Intrinsics;

public final class CompletionListener implements com.devbrackets.android.exomedia.listener.OnCompletionListener {

    public final IntroPresenter owner;

    public CompletionListener(IntroPresenter introPresenter) {
        this.owner = introPresenter;
    }

    public final void onCompletion() {
        IntroPresenter introPresenter = this.owner;
        Intrinsics.checkNotNullParameter(introPresenter, "this$0");
        Intrinsics.checkNotNullParameter("completed", "message");
        String str = "INTER_PRES " + "completed";
        System.out.println((Object) str);
        PlayerState playerState = introPresenter.state;

        if (playerState instanceof PlayerState.Completed) {
            introPresenter.state = PlayerState.Paused.INSTANCE;
            View containerView = introPresenter.provider.getContainerView();
            containerView.setVisibility(View.VISIBLE);
            containerView.startAnimation(AnimationUtils.loadAnimation(introPresenter.provider.getViewContext(), R.anim.intro_button_fade_in));
            // Posting through the main looper runs replayTask on the UI thread, where toggleIntro
            // changes views.
            new Handler(Looper.getMainLooper()).postDelayed(introPresenter.replayTask, 2500L);

            // A click before the delay ends calls toggleIntro(true), which sets Playing, so the
            // pending replayTask then does nothing.
            introPresenter.provider.getContainerView().setOnClickListener(new ClickListener(introPresenter));
        } else if (playerState instanceof PlayerState.Playing) {
            introPresenter.state = PlayerState.Failed.INSTANCE;
            StateListener stateListener = introPresenter.listener;

            if (stateListener != null) {
                stateListener.onFinished();
            }
        }
    }
}
