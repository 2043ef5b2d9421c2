/*
 * Handles a playback error by logging the message and stack trace, setting the presenter's state
 * to Failed and calling onFailed on the listener when one is present. It returns true whether or
 * not a listener exists.
 */
package app.intro.view;

import app.intro.state.PlayerState;
import app.intro.state.StateListener;
import kotlin.jvm.internal.Intrinsics;

public final class ErrorListener implements com.devbrackets.android.exomedia.listener.OnErrorListener {
    
    public final IntroPresenter owner;
    
    public ErrorListener(IntroPresenter introPresenter) {
        this.owner = introPresenter;
    }
    
    @Override
    public final boolean onError(Exception exc) {
        IntroPresenter introPresenter = this.owner;
        Intrinsics.checkNotNullParameter(introPresenter, "this$0");
        String l = Intrinsics.stringPlus("error: ", exc.getMessage());
        Intrinsics.checkNotNullParameter(l, "message");
        String str = "INTER_PRES " + l;
        System.out.println((Object) str);
        exc.printStackTrace();
        // After this, a replayTask that is still scheduled sees a state other than Paused and
        // returns without replaying.
        introPresenter.state = PlayerState.Failed.INSTANCE;
        StateListener stateListener = introPresenter.listener;
        if (stateListener == null) {
            return true;
        }
        stateListener.onFailed();
        return true;
    }
}
