package app.registration.ui;

import android.animation.Animator;

/**
 * Clears the state flag once the animation ends.
 */
public final class ResetBusyAfterEndListener implements Animator.AnimatorListener {
    public final SignUpFormView2 form;

    public ResetBusyAfterEndListener(SignUpFormView2 signUpFormView2) {
        this.form = signUpFormView2;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    /**
     * Android also calls onAnimationEnd after a cancel, so the toggle listeners' isAnimating guard is
     * lifted either way.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        this.form.stateMonitor.isAnimating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }
}
