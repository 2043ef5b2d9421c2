package app.intro.view;

import app.intro.state.PlayerState;
import w.p.c.j;

public final class ReplayRunnable implements Runnable {
    
    public final IntroPresenter owner;
    
    public ReplayRunnable(IntroPresenter introPresenter) {
        this.owner = introPresenter;
    }
    
    @Override
    public final void run() {
        IntroPresenter introPresenter = this.owner;
        j.e(introPresenter, "this$0");
        String l = j.l("play again ", introPresenter.videoView.getCurrentPosition());
        j.e(l, "message");
        String str = "INTER_PRES " + l;
        System.out.println((Object) str);
        // Replays only if still Paused. A tap or an error since completion has changed the state,
        // so the task stops.
        if (!(j.a(introPresenter.state, PlayerState.Paused.INSTANCE))) {
            j.e("was not paused", "message");
            String str2 = "INTER_PRES " + "was not paused";
            System.out.println((Object) str2);
            return;
        }
        j.e("resume actually", "message");
        String str3 = "INTER_PRES " + "resume actually";
        System.out.println((Object) str3);
        // false picks the second animation and FadeOutEndListener, then restarts playback.
        introPresenter.toggleIntro(false);
    }
}
