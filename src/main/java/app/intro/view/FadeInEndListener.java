/*
 * Sets the given view to GONE (value 8) when the animation ends, and ignores start and repeat
 * events. IntroPresenter attaches it to the container's fade-in animation.
 */
package app.intro.view;

import android.view.View;
import android.view.animation.Animation;

public final class FadeInEndListener implements Animation.AnimationListener {

    public final View view;

    public FadeInEndListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(8);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
