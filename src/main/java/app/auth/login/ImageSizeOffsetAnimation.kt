/*
 * Shrinks an ImageView's left margin, right margin and width from their dp targets down to zero,
 * mirroring ImageSizeAnimation with the same three inputs.
 */
package app.auth.login

import android.content.res.Resources
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ImageView
import android.widget.RelativeLayout

internal class ImageSizeOffsetAnimation(private val imageView: ImageView,
                               private val leftMarginDp: Int,
                               private val rightMarginDp: Int,
                               private val widthDp: Float): Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        val layoutParams = imageView.layoutParams as (RelativeLayout.LayoutParams)
        layoutParams.leftMargin = ((this.leftMarginDp * Resources.getSystem().displayMetrics.density).toInt() - (this.leftMarginDp * Resources.getSystem().displayMetrics.density).toInt() * (interpolatedTime)).toInt()
        layoutParams.rightMargin = ((this.rightMarginDp * Resources.getSystem().displayMetrics.density).toInt() - (this.rightMarginDp * Resources.getSystem().displayMetrics.density).toInt() * (interpolatedTime)).toInt()
        // At time 1.0 the width reaches 0 px and the image collapses; e.g. 40 dp at density 3.0
        // starts at 120 px and is 60 px at halfway.
        layoutParams.width = ((widthDp * Resources.getSystem().displayMetrics.density).toInt() - (widthDp * Resources.getSystem().displayMetrics.density).toInt() * (interpolatedTime)).toInt()
        // Reassigning the params makes the view request a layout, so the mutated margins and width
        // take effect on this frame.
        imageView.layoutParams = layoutParams
    }
}
