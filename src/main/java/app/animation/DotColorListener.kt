/*
 * Tints a dot view's background with the Int color an animator produces, refreshing the tint on
 * each animation frame.
 */
package app.animation

import android.animation.ValueAnimator
import android.graphics.PorterDuff
import android.view.View

import org.talnefen.messenger.view.IndicatorDots

class DotColorListener(
    val dot: View,
    val animator: ValueAnimator
    ): ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Reads the stored animator's value, not the callback argument's.
        val background = dot.background
        background.setColorFilter(
            animator.animatedValue as Int,
            PorterDuff.Mode.SRC_ATOP
        )
    }
}
