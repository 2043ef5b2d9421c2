/*
 * Animates an EditText's right margin from zero up to rightMarginDp in pixels, rewriting its
 * RelativeLayout params on every frame.
 */
package app.auth.login

import android.content.res.Resources
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.EditText
import android.widget.RelativeLayout

internal class EditTextMarginAnimation(private val editText: EditText, private val rightMarginDp: Int): Animation() {
    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        val layoutParams = editText.layoutParams as (RelativeLayout.LayoutParams)
        // The dp is scaled by system density and truncated before scaling by progress: 16 dp at
        // density 2.75 gives 44 px, so halfway is 22.
        layoutParams.rightMargin = ((this.rightMarginDp * Resources.getSystem().displayMetrics.density).toInt() * (interpolatedTime)).toInt()
        editText.layoutParams = layoutParams
    }
}
