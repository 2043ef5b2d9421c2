/*
 * Contract for adjusting a view to a keyboard offset; returning true means the inset is consumed.
 */
package app.insets.animator;

import android.view.View;

import androidx.annotation.NonNull;

public interface ScrollOffsetAnimator {

    boolean animateOffset(@NonNull View view, int offset, int bottomInset);
}
