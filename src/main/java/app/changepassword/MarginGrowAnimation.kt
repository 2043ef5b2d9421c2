/*
 * Animates an ImageView from zero left margin, right margin and width up to the given dp values,
 * converted to pixels with the system display density. Each frame writes new layout params, which
 * requests a new layout; the params must be RelativeLayout.LayoutParams or the cast throws.
 */
package app.changepassword

import android.content.res.Resources
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ImageView
import android.widget.RelativeLayout

class MarginGrowAnimation(private val imageView: ImageView,
                          private val leftMarginDp: Int,
                          private val rightMarginDp: Int,
                          private val widthDp: Float) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        val params = imageView.layoutParams as RelativeLayout.LayoutParams
        // The pixel value is truncated before it is scaled by progress: 15 dp at density 2.75
        // gives 41 px, and 20 px at time 0.5.
        params.leftMargin = ((leftMarginDp * Resources.getSystem().displayMetrics.density).toInt() * interpolatedTime).toInt()
        params.rightMargin =
                ((rightMarginDp * Resources.getSystem().displayMetrics.density).toInt() * interpolatedTime).toInt()
        params.width =
                ((widthDp * Resources.getSystem().displayMetrics.density).toInt() * interpolatedTime).toInt()
        imageView.layoutParams = params
    }

}
