/*
 * Second stage of the congratulation: when the form's fade ends, it stops the loading animator,
 * shows the splash layers, animates the background color, slides the big logo in and then scales
 * and moves the splash circle toward the logo. AnimationEndListener, attached to that circle
 * animation, runs the next stage with the same callback.
 */
package app.registration.ui;

import org.talnefen.messenger.R;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;

import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import kotlin.jvm.internal.Intrinsics;

public final class TransitionAnimator implements Transition.TransitionListener {
    public final SignUpViewHolder.AnimationCallback callback;
    public final SignUpViewHolder holder;

    public TransitionAnimator(SignUpViewHolder signUpViewHolder, SignUpViewHolder.AnimationCallback animationCallback) {
        this.holder = signUpViewHolder;
        this.callback = animationCallback;
    }

    @Override // androidx.transition.Transition.TransitionListener
    public void onTransitionCancel(Transition transition) {
        Intrinsics.checkNotNullParameter(transition, "transition");
    }

    @Override // androidx.transition.Transition.TransitionListener
    public void onTransitionPause(Transition transition) {
        Intrinsics.checkNotNullParameter(transition, "transition");
    }

    @Override // androidx.transition.Transition.TransitionListener
    public void onTransitionResume(Transition transition) {
        Intrinsics.checkNotNullParameter(transition, "transition");
    }

    @Override // androidx.transition.Transition.TransitionListener
    public void onTransitionStart(Transition transition) {
        Intrinsics.checkNotNullParameter(transition, "transition");
    }

    @Override // androidx.transition.Transition.TransitionListener
    public void onTransitionEnd(Transition transition) {
        Intrinsics.checkNotNullParameter(transition, "transition");
        SignUpViewHolder signUpViewHolder = this.holder;
        // The loading animator may not exist; a missing one is simply skipped.
        ValueAnimator valueAnimator = signUpViewHolder.progressToggle.animator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        this.holder.splashBackground.setVisibility(0);
        this.holder.splashView.setVisibility(0);
        signUpViewHolder.backgroundToggle.applyBackground();
        int color = signUpViewHolder.resources.getColor(R.color.registration_background);
        int color2 = signUpViewHolder.resources.getColor(R.color.registration_transition);
        // ArgbEvaluator interpolates each color channel separately, instead of treating the packed
        // ints as plain numbers.
        ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), Integer.valueOf(color), Integer.valueOf(color2));
        Intrinsics.checkNotNullExpressionValue(colorAnimator, "ofObject(ArgbEvaluator(), colorFrom, colorTo)");
        colorAnimator.setDuration(650L);
        colorAnimator.addUpdateListener(new BackgroundColorListener(signUpViewHolder));
        colorAnimator.start();
        // 80 is Gravity.BOTTOM; starting the transition before the logo turns visible makes it
        // enter from the bottom edge over 650 ms.
        Slide slide = new Slide(80);
        slide.setDuration(650L);
        TransitionManager.beginDelayedTransition(this.holder.rootLayout, slide);
        this.holder.logoImage.setVisibility(0);
        float density = this.holder.resources.getDisplayMetrics().density;
        // For a logo 400 px wide on density 2, halfInset is 0.124 × 400 / 2 = 24.8, scale is (24.8
        // + 2) × 2 = 53.6, and x becomes the logo's left + 22.8.
        float halfInset = (0.124f * ((float) signUpViewHolder.logoImage.getWidth())) / 2.0f;
        float factor = 2;
        float scale = (halfInset + density) * factor;
        // The height difference is divided as ints: a 1000 px root and a 401 px logo give 599 / 2
        // = 299, minus 53.6, so y is 245.4; all moves share the 650 ms of the color and slide.
        this.holder.splashView.animate().scaleX(scale).scaleY(scale).x((halfInset + ((float) this.holder.logoImage.getLeft())) - density).y(((this.holder.rootLayout.getHeight() - this.holder.logoImage.getHeight()) / 2) - scale).setDuration(650L).setListener(new AnimationEndListener(signUpViewHolder, this.callback));
    }
}
