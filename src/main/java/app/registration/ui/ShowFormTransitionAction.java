/*
 * Reveals the form after the opening animation. It hides the animation layers, shows the scroll
 * container under a fade when a delay is given, and acts on the initial mode. It then posts
 * CenterContentPaddingRunnable to run after layout, which pads the content and invokes
 * afterComplete.
 */
package app.registration.ui;

import android.os.Handler;
import android.view.View;

import androidx.transition.Fade;
import androidx.transition.TransitionManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Hides the animation views, shows the scroll container and then centres the form content.
 */
public final class ShowFormTransitionAction extends Lambda implements Function0 {
    public final SignUpFormView2 form;
    /**
     * Only whether delay is above zero is used, to decide on the fade transition. Its size has no
     * effect here.
     */
    public final long delay;
    public final Function0<Unit> afterComplete;

    public ShowFormTransitionAction(SignUpFormView2 signUpFormView2, long j, Function0<Unit> function0) {
        super(0);
        this.form = signUpFormView2;
        this.delay = j;
        this.afterComplete = function0;
    }

    @Override
    public Object invoke() {
        SignUpFormView2 signUpFormView2 = this.form;
        // Read once up front. initialMode 4 keeps the container hidden, and 1 slides the form in
        // after 150 ms.
        int initialMode = signUpFormView2.stateMonitor.initialMode;
        long j = this.delay;
        // INVISIBLE keeps formLayout's space in the layout, unlike GONE.
        signUpFormView2.formLayout.setVisibility(View.INVISIBLE);
        this.form.animationViewBackgroundLayer.setVisibility(View.GONE);
        this.form.animationView.setVisibility(View.GONE);
        // beginDelayedTransition must come before the visibility changes so that they are
        // animated. With a delay of 0 they apply at once.
        if (j > 0) {
            TransitionManager.beginDelayedTransition(this.form.rootView, new Fade());
        }
        this.form.scrollContainer.setVisibility(View.VISIBLE);
        // Mode 4 undoes the VISIBLE set just above. Inside a transition this ends GONE with no net
        // change.
        if (initialMode == 4) {
            this.form.scrollContainer.setVisibility(View.GONE);
        }
        if (initialMode == 1) {
            new Handler().postDelayed(new DelayedShowRunnable(this.form), 150);
        }
        // Posting to editUsername defers the centring until the views have been measured, so
        // CenterContentPaddingRunnable reads real heights.
        this.form.editUsername.post(new CenterContentPaddingRunnable(this.form, this.afterComplete));
        return Unit.INSTANCE;
    }
}
