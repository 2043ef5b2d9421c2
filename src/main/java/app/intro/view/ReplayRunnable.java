/*
 * Replays the intro after a completion; CompletionListener posts it 2500 ms after switching the
 * state to Paused. It logs the current playback position, then calls toggleIntro(false) only if
 * the state is still Paused.
 */
package app.intro.view;

import app.intro.state.PlayerState;
import kotlin.jvm.internal.Intrinsics;

public final class ReplayRunnable implements Runnable {
    
    public final IntroPresenter owner;
    
    public ReplayRunnable(IntroPresenter introPresenter) {
        this.owner = introPresenter;
    }
    
    @Override
    public final void run() {
        IntroPresenter introPresenter = this.owner;
        Intrinsics.checkNotNullParameter(introPresenter, "this$0");
        String l = Intrinsics.stringPlus("play again ", introPresenter.videoView.getCurrentPosition());
        Intrinsics.checkNotNullParameter(l, "message");
        String str = "INTER_PRES " + l;
        System.out.println((Object) str);
        // Any other state here means a click set Playing or an error set Failed after the task was
        // posted, and in that case the run only logs.
        if (!(Intrinsics.areEqual(introPresenter.state, PlayerState.Paused.INSTANCE))) {
            Intrinsics.checkNotNullParameter("was not paused", "message");
            String str2 = "INTER_PRES " + "was not paused";
            System.out.println((Object) str2);
            return;
        }
        Intrinsics.checkNotNullParameter("resume actually", "message");
        String str3 = "INTER_PRES " + "resume actually";
        System.out.println((Object) str3);
        // toggleIntro sets the state back to Playing, so the next completion takes the Playing
        // branch of CompletionListener.
        introPresenter.toggleIntro(false);
    }
}
