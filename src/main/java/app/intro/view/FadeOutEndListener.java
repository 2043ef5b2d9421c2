/*
 * Sets the given view to GONE when the animation ends, and leaves start and repeat events
 * unhandled. IntroPresenter attaches it to the container's fade-out animation, so the container
 * disappears once the fade finishes.
 */
package app.intro.view;

import android.view.View;
import android.view.animation.Animation;

public final class FadeOutEndListener implements Animation.AnimationListener {

    public final View view;

    public FadeOutEndListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
