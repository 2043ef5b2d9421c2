/*
 * Animates an EditText's right margin from rightMarginDp in pixels back down to zero, the reverse
 * of EditTextMarginAnimation.
 */
package app.auth.login

import android.content.res.Resources
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.EditText
import android.widget.RelativeLayout

internal class EditTextOffsetAnimation(private val editText: EditText, private val rightMarginDp: Int): Animation() {
    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        val layoutParams = editText.layoutParams as (RelativeLayout.LayoutParams)
        // Full width minus progress share: 16 dp at density 2.0 is 32 px, so at time 0.25 the
        // margin is 32 - 8 = 24, and at 1.0 it is 0.
        layoutParams.rightMargin = ((this.rightMarginDp * Resources.getSystem().displayMetrics.density).toInt() - (this.rightMarginDp * Resources.getSystem().displayMetrics.density).toInt() * (interpolatedTime)).toInt()
        editText.layoutParams = layoutParams
    }
}
