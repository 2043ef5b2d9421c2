/*
 * For each given view, hides the soft keyboard for its window, passes it to
 * settings.makeFocusableAfterDelay and then clears its focus; an empty array does nothing.
 */
package app.profile.edit

import android.content.Context.INPUT_METHOD_SERVICE
import android.view.View
import android.view.inputmethod.InputMethodManager
import org.talnefen.messenger.activity.settings.SettingsView

class KeyboardHider(private val settings: SettingsView, private val views: Array<View>) :
    Runnable {

    override fun run() {
        val imm = settings.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        for (view in views) {
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            settings.makeFocusableAfterDelay(view)
            view.clearFocus()
        }
    }
}
