package app.registration.ui;

import android.animation.Animator;

import kotlin.jvm.internal.Intrinsics;

/**
 * Clears isAnimating when the animator ends. Android also reports an end after a cancel, so the flag
 * is released either way.
 */
public final class BusyResetListener implements Animator.AnimatorListener {
    public final SignUpFormView2 owner;

    public BusyResetListener(SignUpFormView2 signUpFormView2) {
        this.owner = signUpFormView2;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
        this.owner.stateMonitor.isAnimating = false;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
    }

    @Override
    public void onAnimationStart(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
    }
}
