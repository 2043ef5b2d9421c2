/*
 * Runnable that hides the soft keyboard for each view it is given, skipping nulls;
 * SwipeBackActivity.bindViews posts it to the UI thread.
 */
package app.ui

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

class HideKeyboardForViews(val activity: SwipeBackActivity, vararg val fromWhere: View?) : Runnable {

    override fun run() {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        fromWhere.forEach { if (it != null) imm.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS) }
    }

}
