/*
 * Swaps the welcome group for the form. A single 500 ms set fades welcomeLayout to alpha 0 and the
 * scroll container to alpha 1 together. When the fade ends, one listener sets welcomeLayout to
 * GONE and another clears the busy flag.
 */
package app.registration.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Fades out the launcher group and fades in the scroll container.
 */
public final class LauncherFadeOutRunnable implements Runnable {
    public final SignUpFormView2 form;

    public LauncherFadeOutRunnable(SignUpFormView2 signUpFormView2) {
        this.form = signUpFormView2;
    }

    @Override
    public final void run() {
        Animator ofFloat = ObjectAnimator.ofFloat(this.form.welcomeLayout, View.ALPHA, new float[]{0.0f});
        ofFloat.addListener(new HideLauncherPanelListener(this.form));
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(this.form.scrollContainer, View.ALPHA, new float[]{1.0f});
        // The container must be VISIBLE before the set starts, or its alpha rise would not be
        // seen.
        this.form.scrollContainer.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        // The set's duration overrides both children's, so the two fades stay in step.
        animatorSet.setDuration(500);
        // Clears isAnimating once both fades end, which reopens the toggle listeners.
        animatorSet.addListener(new ResetBusyAfterFadeListener(this.form));
        animatorSet.playTogether(new Animator[]{ofFloat, ofFloat2});
        animatorSet.start();
    }
}
