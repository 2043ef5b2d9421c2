/*
 * Animator listener whose only effect is to set the scroll container to GONE when an animation
 * ends.
 */
package app.registration.ui;

import android.animation.Animator;
import android.view.View;

/**
 * Hides the scroll container once the animation ends.
 */
public final class HideLauncherCardListener implements Animator.AnimatorListener {
    public final SignUpFormView2 form;

    public HideLauncherCardListener(SignUpFormView2 signUpFormView2) {
        this.form = signUpFormView2;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // On Android this also runs after a cancel, so the container ends GONE whichever way the
        // animation stops.
        this.form.scrollContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }
}
