/*
 * Runnable that hides the soft keyboard of one view's window, doing nothing when the view is null;
 * SwipeBackActivity posts it to the UI thread.
 */
package app.ui

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

class HideKeyboardForView(val activity: SwipeBackActivity, val view: View?) : Runnable {

    override fun run() {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (view != null) imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

}
