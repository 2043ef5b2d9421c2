/*
 * Animator listener that puts the sign-in fields back after a transition. On end it clears
 * isAnimating and restores the username and password groups. It also adds offsetY to the vertical
 * translation of the email, password and top groups.
 */
package app.registration.ui;

import android.animation.Animator;
import android.view.View;

/**
 * Restores the username and password groups and shifts the form groups by the given offset.
 */
public final class LayoutResetAnimatorListener implements Animator.AnimatorListener {
    public final SignUpFormView2 form;
    /**
     * offsetY is added to each group's current translationY rather than replacing it, so calls
     * accumulate.
     */
    public final int offsetY;

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    public LayoutResetAnimatorListener(SignUpFormView2 signUpFormView2, int i) {
        this.form = signUpFormView2;
        this.offsetY = i;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // This runs on end, and on Android after a cancel too, so the toggle guards always reopen.
        this.form.stateMonitor.isAnimating = false;
        this.form.formGroupUsername.setAlpha(1.0f);
        this.form.formGroupUsername.setVisibility(View.VISIBLE);
        this.form.formGroupUsername.setX(0.0f);
        this.form.formGroupPassword.setAlpha(1.0f);
        this.form.formGroupPassword.setVisibility(View.VISIBLE);
        this.form.formGroupPassword.setX(0.0f);
        // For example, an email group at translationY 160 with offsetY −160 ends at 0.
        this.form.formGroupEmail.setTranslationY(this.form.formGroupEmail.getTranslationY() + ((float) this.offsetY));
        this.form.formGroupPassword.setTranslationY(this.form.formGroupPassword.getTranslationY() + ((float) this.offsetY));
        this.form.formGroupTop.setTranslationY(this.form.formGroupTop.getTranslationY() + ((float) this.offsetY));
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
