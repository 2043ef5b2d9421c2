/*
 * Grows an ImageView's left margin, right margin and width from zero to their dp targets together,
 * one shared progress value driving all three.
 */
package app.auth.login

import android.content.res.Resources
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ImageView
import android.widget.RelativeLayout

 class ImageSizeAnimation(private val imageView: ImageView,
                               private val leftMarginDp: Int,
                               private val rightMarginDp: Int,
                               private val widthDp: Float): Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // The parent must be a RelativeLayout, or this cast throws on the first frame.
        val layoutParams = imageView.layoutParams as (RelativeLayout.LayoutParams)
        layoutParams.leftMargin = ((this.leftMarginDp * Resources.getSystem().displayMetrics.density).toInt() * (interpolatedTime)).toInt()
        layoutParams.rightMargin = ((this.rightMarginDp * Resources.getSystem().displayMetrics.density).toInt() * (interpolatedTime)).toInt()
        // Width uses a Float dp truncated after density scaling: 48.5 dp at density 2.0 is 97 px,
        // so halfway gives 48.5, truncated to 48.
        layoutParams.width = ((widthDp * Resources.getSystem().displayMetrics.density).toInt() * (interpolatedTime)).toInt()
        imageView.layoutParams = layoutParams
    }
}
