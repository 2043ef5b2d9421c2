/*
 * Base screen that makes an activity dismissible by swiping and routes toasts, keyboard handling
 * and theme lookups through one place. When slideable is true, onCreate lifts the window's content
 * out of the decor view and re-hangs it inside a Slidr SliderPanel, keeping the panel's interface
 * for later lock and unlock calls. Because onCreate reads slideable and slideFromEdgeOnly, both
 * must be set before it runs. Toasts and keyboard hiding are posted with runOnUiThread as small
 * Runnable tasks, and theme values come from the ThemeResolver held by KoinHolder.
 */
package app.ui

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import app.theme.api.ThemeResolver
import app.ui.contract.ViewHost
import app.di.KoinHolder
import com.r0adkll.slidr.ConfigPanelSlideListener
import com.r0adkll.slidr.model.SlidrConfig
import com.r0adkll.slidr.model.SlidrInterface
import com.r0adkll.slidr.widget.SliderPanel
import org.talnefen.messenger.R

abstract class SwipeBackActivity : AppCompatActivity() , ViewHost {
    /**
     * Its cancelAll runs in onDestroy.
     */
    @JvmField val toastManager = ToastManager()
    /**
     * Read only in onCreate; changing it afterwards has no effect.
     */
    @JvmField var slideable = true
    /**
     * Stays null before onCreate or when slideable is false, so lock and unlock then do nothing.
     */
    private var slidrInterface: SlidrInterface? = null
    /**
     * Passed to SlidrConfig.edge in onCreate, so it must be set before that runs.
     */
    protected var slideFromEdgeOnly = false

    override fun showToast(text: String?, duration: Int) {
        // Null, empty or whitespace-only text shows nothing.
        if (text != null && text.trim().isNotEmpty()) {
            runOnUiThread(ShowTextToastTask(this, text, duration))
        }
    }

    override fun showDialog(key: String, message: String?, duration: Int) {
        if (message != null && message.trim().isNotEmpty()) {
            // Same blank check as showToast; the key travels to ShowToastTask along with the
            // message.
            runOnUiThread(ShowToastTask(this, key, message, duration))
        }
    }

    override fun finishScreen() {
        // The transition is requested after finish so it applies to this screen's closing.
        finish()
        applyExitTransition()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        applyExitTransition()
    }

    fun showKeyboard(view: View) {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    open fun applyExitTransition() {
        overridePendingTransition(R.anim.animeslideright, R.anim.animeslideleft)
    }

    fun hideKeyboard(view: View?) {
        // Posted to the UI thread, so callers on any thread may use it; a null view hides nothing.
        runOnUiThread(HideKeyboardForView(this, view))
    }

    override fun bindViews(vararg fromWhere: View?) {
        runOnUiThread(HideKeyboardForViews(this, *fromWhere))
    }

    fun unlockSwipeBack() {
        val slidr = slidrInterface
        if (slidr != null) {
            // Unlock the panel: abort any running drag and clear the lock flag
            slidr.unlock()
        }
    }

    /** Locks the panel, so the screen can't be swiped away (a no-op until onCreate has run). */
    fun lockSwipeBack() {
        slidrInterface?.lock()
    }

    open fun resolveDrawable(id:Int): Drawable {
        // The !! throws when the resolver has no drawable for the id.
        return (KoinHolder.getKoin(this).get(ThemeResolver::class, null, null) as ThemeResolver).getThemeDrawable(id)!!
    }

    open fun resolveDimension(id:Int): Int {
        // Dimensions and colours both come from getThemeData; the caller decides what the Int
        // means.
        return (KoinHolder.getKoin(this).get(ThemeResolver::class, null, null) as ThemeResolver).getThemeData(id)
    }

    open fun resolveColor(id:Int): Int {
        return (KoinHolder.getKoin(this).get(ThemeResolver::class, null, null) as ThemeResolver).getThemeData(id)
    }

    /** The resource an attribute of this screen's theme points at (a drawable's id, for instance). */
    fun resolveAttribute(attr: Int): Int {
        val value = android.util.TypedValue()
        // With true, references are followed to the final resource; if the theme lacks the
        // attribute, resourceId stays 0.
        theme.resolveAttribute(attr, value, true)
        return value.resourceId
    }

    /** hideKeyboard, under the chat screen's name: for the given view, or for the focused one. */
    fun clearFocus(view: View?) = hideKeyboard(view)

    /**
     * With nothing focused, currentFocus is null and no keyboard is hidden.
     */
    open fun clearFocus() = hideKeyboard(currentFocus)

    /** clearFocus, under the attachment browser's name: hides the keyboard of the focused view. */
    fun dismissKeyboard() = hideKeyboard(currentFocus)

    open fun applyActivityTransition() {
        overridePendingTransition(R.anim.animeslidein, R.anim.animeslideout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Portrait is forced on every API level except 26, where the orientation set in the
        // manifest stays; this runs before super.onCreate.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) requestedOrientation  = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        if (slideable) {
            val config = SlidrConfig.Builder().edge(slideFromEdgeOnly).listener(BackPressListener(this)).build()

            // Wrap the window content into the sliding panel
            val decorView = window.decorView as ViewGroup
            // The content must leave the decor view before the panel can take it, because a View
            // can have only one parent.
            val content: View = decorView.getChildAt(0)
            decorView.removeViewAt(0)

            val panelLayoutTemp = SliderPanel(this, content, config)
            panelLayoutTemp.id = R.id.slidable_panel
            content.id = R.id.slidable_content
            panelLayoutTemp.addView(content)
            // Index 0 puts the panel where the content was, ahead of the decor's other children.
            decorView.addView(panelLayoutTemp, 0)
            panelLayoutTemp.setOnPanelSlideListener(ConfigPanelSlideListener(this, config))

            slidrInterface = panelLayoutTemp.defaultInterface
        }
    }

    override fun onDestroy() {
        toastManager.cancelAll()
        super.onDestroy()

    }

    override fun getString3(key: String): String {
        // Strings are looked up by key through the theme resolver, not from Android resources.
        return (KoinHolder.getKoin(this).get(ThemeResolver::class, null, null) as ThemeResolver).getString(key)
    }

    override fun getContext(): Context {
        // The activity itself serves as the ViewHost's context.
        return this
    }


    companion object {
        const val defaultFlags = 0
    }
}
