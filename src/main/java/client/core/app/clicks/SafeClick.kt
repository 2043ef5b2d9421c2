package client.core.app.clicks

import android.os.SystemClock
import android.view.View

/** Taps closer together than this count as one. */
private const val SAFE_CLICK_INTERVAL_MS = 600L

/**
 * Sets a click listener that ignores a second tap coming within [SAFE_CLICK_INTERVAL_MS] of the
 * last one it let through, so a double tap does not run a screen change twice.
 */
fun View.setSafeOnClickListener(listener: View.OnClickListener) {
    var lastClick = 0L
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= SAFE_CLICK_INTERVAL_MS) {
            lastClick = now
            listener.onClick(view)
        }
    }
}
