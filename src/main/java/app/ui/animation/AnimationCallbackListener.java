/*
 * Forwards Android animation start and end events to an AnimationCallbacks holder. Each event
 * walks the matching live LinkedHashSet in insertion order, and repeats are ignored.
 */
package app.ui.animation;

import android.view.animation.Animation;

import kotlin.jvm.functions.Function0;

/**
 * Runs the registered callbacks when an animation starts or ends
 */
public final class AnimationCallbackListener implements Animation.AnimationListener {
    
    public final AnimationCallbacks callbacks;

    public AnimationCallbackListener(AnimationCallbacks callbacks) {
        
        this.callbacks = callbacks;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // A callback that adds to or removes from this same set while the loop runs would cause a
        // ConcurrentModificationException.
        for (Function0 runnable : this.callbacks.onStartCallbacks) { runnable.invoke(); }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        for (Function0 runnable : this.callbacks.onEndCallbacks) { runnable.invoke(); }
    }

    @Override
    public void onAnimationRepeat(Animation animation) { }
}
