/*
 * Animator listener that clears the busy flag, which releases the toggle listeners' isAnimating
 * guard once the launcher fade-out ends.
 */
package app.registration.ui;

import android.animation.Animator;

/**
 * Clears the state flag when the launcher fade-out finishes.
 */
public final class ResetBusyAfterFadeListener implements Animator.AnimatorListener {
    public final SignUpFormView2 form;

    public ResetBusyAfterFadeListener(SignUpFormView2 signUpFormView2) {
        this.form = signUpFormView2;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    /**
     * On Android, onAnimationEnd also runs after a cancel, so the flag is cleared even if the fade
     * is cut short.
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
