package app.registration.ui;

import android.animation.Animator;
import android.view.View;

/**
 * Hides the launcher group once the animation ends.
 */
public final class HideLauncherViewListener implements Animator.AnimatorListener {
    public final SignUpFormView2 form;

    public HideLauncherViewListener(SignUpFormView2 signUpFormView2) {
        this.form = signUpFormView2;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    /**
     * Also reached after a cancel, so welcomeLayout ends GONE however the animation stops, not
     * merely transparent.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        this.form.welcomeLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }
}
