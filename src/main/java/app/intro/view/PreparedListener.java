/*
 * Makes the host's intro view visible once the video is prepared, passing 0 (View.VISIBLE) to
 * setVisibility, and logs "prepared". IntroPresenter registers this listener in configureVideo.
 */
package app.intro.view;

import kotlin.jvm.internal.Intrinsics;

public final class PreparedListener implements com.devbrackets.android.exomedia.listener.OnPreparedListener {
    
    public final IntroPresenter owner;
    
    public PreparedListener(IntroPresenter introPresenter) {
        this.owner = introPresenter;
    }
    
    @Override
    public final void onPrepared() {
        IntroPresenter introPresenter = this.owner;
        Intrinsics.checkNotNullParameter(introPresenter, "this$0");
        Intrinsics.checkNotNullParameter("prepared", "message");
        String str = "INTER_PRES " + "prepared";
        System.out.println((Object) str);
        introPresenter.provider.getIntroView().setVisibility(0);
    }
}
