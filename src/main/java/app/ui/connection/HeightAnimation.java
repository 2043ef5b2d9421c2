/*
 * Animation that sets a view's layout height to targetHeight times the interpolated time on every
 * frame, then WRAP_CONTENT on the final frame.
 */
package app.ui.connection;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class HeightAnimation extends Animation {
    public final View view;
    public final int targetHeight;

    @Override
    public void applyTransformation(float f, Transformation transformation) {
        // в конце анимации высота становится WRAP_CONTENT
        view.getLayoutParams().height = f == 1.0F ? -2 : (int) (targetHeight * f);

        view.requestLayout();
    }
    @Override
    public boolean willChangeBounds(){
        return true;
    }
    public HeightAnimation(View view, int targetHeight) {
        super();
        this.view = view;
        this.targetHeight = targetHeight;
    }
}
