/*
 * Reverse of the grow animation: moves an ImageView's left margin, right margin and width from the
 * given dp values, in pixels at system density, down to zero as interpolatedTime goes from 0 to 1.
 * The view's params must be RelativeLayout.LayoutParams, and each frame assigns them again to
 * request a new layout.
 */
package app.changepassword

import android.content.res.Resources
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ImageView
import android.widget.RelativeLayout

class MarginShrinkAnimation(private val imageView: ImageView,
                            private val leftMarginDp: Int,
                            private val rightMarginDp: Int,
                            private val widthDp: Float) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        val params = imageView.layoutParams as RelativeLayout.LayoutParams
        // Works out to pixels times (1 - progress): 15 dp at density 2 is 30 px at the start, 22
        // at time 0.25 (22.5 truncated) and 0 at the end.
        params.leftMargin = ((leftMarginDp * Resources.getSystem().displayMetrics.density).toInt() -
                ((leftMarginDp * Resources.getSystem().displayMetrics.density).toInt() * interpolatedTime)).toInt()
        params.rightMargin = ((rightMarginDp * Resources.getSystem().displayMetrics.density).toInt() -
                ((rightMarginDp * Resources.getSystem().displayMetrics.density).toInt() * interpolatedTime)).toInt()
        params.width = ((widthDp * Resources.getSystem().displayMetrics.density).toInt() -
                ((widthDp * Resources.getSystem().displayMetrics.density).toInt() * interpolatedTime)).toInt()
        imageView.layoutParams = params
    }

}
