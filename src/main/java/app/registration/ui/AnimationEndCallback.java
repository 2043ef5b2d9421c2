/*
 * Adapts a Kotlin no-argument function to Animator.AnimatorListener; animateFormGroups uses it for
 * its end step. Only onAnimationEnd runs the function, and Android also calls that after
 * onAnimationCancel, so the function runs for cancelled animations too. Every callback rejects a
 * null animator.
 */
package app.registration.ui;

import android.animation.Animator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

public final class AnimationEndCallback implements Animator.AnimatorListener {
    public final Function0 callback;

    public AnimationEndCallback(Function0 function0) {
        this.callback = function0;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
        this.callback.invoke();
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
