/*
 * Animation that shrinks a view's layout height in proportion to the interpolated time, then on
 * the last frame hides the view and runs afterClose; animateCollapse builds it from the measured
 * height with a 300 ms duration.
 */
package org.talnefen.messenger.view.connectionstatusbar;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class HeightCollapseAnimation extends Animation {
  public final View view;
  public final Function0<Unit> afterClose;
  public final int startHeight;

  @Override
  public void applyTransformation(float interpolatedTime, Transformation t) {
    // Only the exact final value 1.0 hides the view (8 is View.GONE) and runs the callback.
    if (interpolatedTime == 1.0F) {
      this.view.setVisibility(8);
      this.afterClose.invoke();
    } else {
      ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
      // Example: startHeight 200 at interpolated time 0.25 gives 200 - 50 = 150; the cast
      // truncates the product toward zero.
      layoutParams.height = this.startHeight - (int)((float)this.startHeight * interpolatedTime);
      this.view.requestLayout();
    }

  }

  @Override
  public boolean willChangeBounds() {
    return true;
  }

  public HeightCollapseAnimation(View view, Function0<Unit> afterClose, int startHeight) {
    this.view = view;
    this.afterClose = afterClose;
    this.startHeight = startHeight;
  }
}
