/*
 * Last stage of the congratulation splash: when the splash circle's animation ends, it brings in
 * the small logo and, a second later, hands control to CongratulationFinishRunnable with the same
 * callback.
 */
package app.registration.ui;

import android.animation.Animator;
import android.os.Handler;
import android.os.Looper;

public final class AnimationEndListener implements Animator.AnimatorListener {
    public final SignUpViewHolder.AnimationCallback callback;
    public final SignUpViewHolder viewHolder;

    public AnimationEndListener(SignUpViewHolder signUpViewHolder, SignUpViewHolder.AnimationCallback animationCallback) {
        this.viewHolder = signUpViewHolder;
        this.callback = animationCallback;
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationRepeat(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        // Both calls queue onto the small logo's single ViewPropertyAnimator; translationY is in
        // pixels, so the logo rises 40 px from its laid-out position.
        this.viewHolder.logoSmall.animate().alpha(1.0f).setDuration(550);
        this.viewHolder.logoSmall.animate().translationY((float) -40).setDuration(1000);
        // A main-looper Handler runs the finish step on the UI thread whichever thread ends the
        // animation; the 1000 ms delay matches the logo's 1000 ms rise.
        new Handler(Looper.getMainLooper()).postDelayed(new CongratulationFinishRunnable(this.callback), 1000);
    }
}
