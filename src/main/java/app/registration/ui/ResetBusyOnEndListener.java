package app.registration.ui;

import android.animation.Animator;

/**
 * Clears the state flag once the animation ends.
 */
public final class ResetBusyOnEndListener implements Animator.AnimatorListener {
    public final SignUpFormView2 form;

    public ResetBusyOnEndListener(SignUpFormView2 signUpFormView2) {
        this.form = signUpFormView2;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    /**
     * Runs after a cancel too, so the isAnimating guard on the toggle listeners is lifted whenever
     * the set stops.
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
