package app.registration.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Plays the given animator together with a fade-in of the scroll container.
 */
public final class FadeInAfterAnimatorRunnable implements Runnable {
    public final SignUpFormView2 form;
    public final ObjectAnimator showAnim;

    public FadeInAfterAnimatorRunnable(SignUpFormView2 signUpFormView2, ObjectAnimator objectAnimator) {
        this.form = signUpFormView2;
        this.showAnim = objectAnimator;
    }

    @Override
    public final void run() {
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.form.scrollContainer, View.ALPHA, new float[]{1.0f});
        // Made visible first so that the alpha rise to 1 is actually drawn.
        this.form.scrollContainer.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        // The set's 500 ms overrides any duration on showAnim, so both run in lockstep; the
        // listener clears isAnimating at the end.
        animatorSet.setDuration(500);
        animatorSet.addListener(new ResetBusyOnEndListener(this.form));
        animatorSet.playTogether(this.showAnim, ofFloat);
        animatorSet.start();
    }
}
