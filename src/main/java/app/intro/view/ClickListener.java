/*
 * Restarts the intro when its container is clicked by calling toggleIntro(true) on the presenter.
 * CompletionListener installs this listener and toggleIntro removes it again.
 */
package app.intro.view;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ClickListener implements View.OnClickListener {
    
    public final IntroPresenter owner;
    
    public ClickListener(IntroPresenter introPresenter) {
        this.owner = introPresenter;
    }
    
    @Override
    public final void onClick(View view) {
        IntroPresenter introPresenter = this.owner;
        Intrinsics.checkNotNullParameter(introPresenter, "this$0");
        introPresenter.toggleIntro(true);
    }
}
