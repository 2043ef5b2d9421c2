/*
 * Sets a TextView's text when an Animation repeats. animateTextChange repeats once in reverse, so
 * the swap happens at the midpoint, at alpha 0.1; without a repeat the text never changes.
 */
package app.registration.ui;

import android.view.animation.Animation;
import android.widget.TextView;

public final class TextSwapAnimationListener implements Animation.AnimationListener {
    public final TextView view;
    public final String text;

    public TextSwapAnimationListener(TextView textView, String str) {
        this.view = textView;
        this.text = str;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        this.view.setText(this.text);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
