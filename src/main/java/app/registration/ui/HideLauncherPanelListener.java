/*
 * Animator listener that sets welcomeLayout to GONE once an animation finishes.
 * LauncherFadeOutRunnable attaches it to the welcome fade-out.
 */
package app.registration.ui;

import android.animation.Animator;
import android.view.View;

/**
 * Hides the launcher group once its fade-out ends.
 */
public final class HideLauncherPanelListener implements Animator.AnimatorListener {
    public final SignUpFormView2 form;

    public HideLauncherPanelListener(SignUpFormView2 signUpFormView2) {
        this.form = signUpFormView2;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // GONE, unlike alpha 0, also frees the layout space. It runs after a cancel as well.
        this.form.welcomeLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }
}
