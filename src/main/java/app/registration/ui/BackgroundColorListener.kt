/*
 * Applies each Int color frame of a ValueAnimator as the background of the holder's splash view.
 */
package app.registration.ui

import android.animation.ValueAnimator

class BackgroundColorListener(val ref: SignUpViewHolder) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        ref.splashBackground.setBackgroundColor(animation.animatedValue as Int)
    }
}
