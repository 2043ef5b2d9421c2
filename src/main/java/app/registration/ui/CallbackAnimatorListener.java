/*
 * Runs the wrapped function from onAnimationEnd, which Android also calls after a cancel;
 * fadeTextView uses it. There are no null checks, and callback is invoked as is, so it must not be
 * null.
 */
package app.registration.ui;

import android.animation.Animator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CallbackAnimatorListener implements Animator.AnimatorListener {
    public final Function0<Unit> callback;

    public CallbackAnimatorListener(Function0<Unit> function0) {
        this.callback = function0;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.callback.invoke();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
