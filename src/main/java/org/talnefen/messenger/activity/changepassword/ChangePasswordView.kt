/*
 * Runs the change-password screen as an Android activity. onCreate builds a
 * ChangePasswordPresenter around the activity, inflates the layout, hides both error rows, fills
 * the labels and wires the click, text and editor-action listeners. Two text watchers slide each
 * field's eye icon open when the field gets text and shut when it empties, tracking this in
 * eye1Shown and eye2Shown, and they clear an error row as the text changes. Presenter callbacks
 * such as showError, showMessage and the hide methods reach the views through task objects posted
 * with runOnUiThread, and activity results are passed back to the presenter.
 */
package org.talnefen.messenger.activity.changepassword

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.core.KeyboardDismisser
import app.security.BaseActivity
import app.changepassword.ChangePasswordPresenter
import app.changepassword.ChangePasswordPresenterApi
import app.changepassword.FocusNewPasswordListener
import app.changepassword.FocusOldPasswordListener
import app.changepassword.BackButtonListener
import app.changepassword.HideNewPasswordErrorTask
import app.changepassword.HideOldPasswordErrorTask
import app.changepassword.MarginGrowAnimation
import app.changepassword.MarginShrinkAnimation
import app.changepassword.ShowNewPasswordErrorTask
import app.changepassword.ShowOldPasswordErrorTask
import app.changepassword.SubmitClickListener
import app.changepassword.SubmitOnEditorActionListener
import app.changepassword.ToggleNewPasswordVisibility
import app.changepassword.ToggleOldPasswordVisibility
import app.client.core.screen.changepassword.SyncCallbacks
import app.ui.keyboard.KeyboardHeightDetector
import app.ui.keyboard.KeyboardPanelCallbacks
import app.dialog.DialogBuilder
import app.input.spacecheck.fix.SpaceStrippingFilter
import app.input.spacecheck.hint.NicknameSpaceCorrector
import org.talnefen.messenger.R
import org.talnefen.messenger.activity.passwordrecovery.PasswordRecoveryView

class ChangePasswordView : BaseActivity(), SyncCallbacks, KeyboardPanelCallbacks {

    companion object {
        const val NO_STATE = 0
    }

    /**
     * Null until onCreate assigns it. onActivityResult uses a safe call, so a result that arrives
     * with no presenter is dropped.
     */
    @JvmField var presenter: ChangePasswordPresenterApi?      = null
    /**
     * Set only in onCreate. isKeyboardShown checks isInitialized before reading it.
     */
    lateinit var keyboardUtil: KeyboardHeightDetector
    /**
     * True while img_eye1, the old-password field's icon, is expanded. It keeps the grow animation
     * from restarting on every keystroke.
     */
    var eye1Shown: Boolean                          = false
    /**
     * Same role as eye1Shown, for img_eye2 on the new-password field.
     */
    var eye2Shown: Boolean                          = false

    /**
     * Built with this activity before any view exists. onCreate attaches it to rootLayout.
     */
    var rootClickListener: View.OnClickListener     = SubmitClickListener(this)

    /**
     * Attached to input_layout_new_password in onCreate and drives img_eye2. It looks the icon up
     * on each call, so it relies on the layout set in onCreate.
     */
    var newPasswordWatcher: TextWatcher = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, before: Int, after: Int) {
            // Empty
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, after: Int) {

            if (s.toString().isNotEmpty()) {

                // Only the first character typed into an empty field grows the icon. Typing "a"
                // animates and sets eye2Shown, and "ab" does nothing more.
                if (!eye2Shown) {

                    val view = findViewById<ImageView>(R.id.img_eye2)

                    val eye = findViewById<ImageView>(R.id.img_eye2)

                    val anim =
                        MarginGrowAnimation(eye, 0, 16, 36f)
                    anim.duration = 500
                    view.startAnimation(anim)

                    eye2Shown = true
                }

            } else {

                // Reached after any change that leaves the field empty, such as deleting the last
                // character. The flag resets, so the next typed character grows the icon again.
                eye2Shown = false

                val view = findViewById<ImageView>(R.id.img_eye2)

                val eye = findViewById<ImageView>(R.id.img_eye2)

                val anim =
                    MarginShrinkAnimation(eye, 0, 16, 36f)
                anim.duration = 500
                view.startAnimation(anim)
            }
        }

        override fun afterTextChanged(s: Editable) {

            // && binds tighter than ||, so the error clears when the length is 8 to 49, or when
            // errorRowTwo shows the text getString returns for password_no_space. For example, 7
            // characters keep the error, 8 clear it and 50 keep it.
            if ((s.toString().length >= 8) && (s.length < 50)
                || (findViewById<TextView>(R.id.errorRowTwo).text == getString("password_no_space")))
            {

                // Clears through HideOldPasswordErrorTask, the same task that hideLoading posts.
                runOnUiThread(HideOldPasswordErrorTask(this@ChangePasswordView))
            }
        }
    }

    /**
     * Attached to input_layout_old_password in onCreate. It drives img_eye1 the same way
     * newPasswordWatcher drives img_eye2.
     */
    var confirmPasswordWatcher: TextWatcher = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, before: Int, after: Int) {
            // Empty
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, after: Int) {

            if (s.toString().isNotEmpty()) {

                if (!eye1Shown) {

                    val view = findViewById<ImageView>(R.id.img_eye1)

                    val eye = findViewById<ImageView>(R.id.img_eye1)

                    val anim =
                        MarginGrowAnimation(eye, 0, 16, 36f)
                    anim.duration = 500
                    view.startAnimation(anim)

                    eye1Shown = true
                }

            } else {

                eye1Shown = false

                val view = findViewById<ImageView>(R.id.img_eye1)

                val eye = findViewById<ImageView>(R.id.img_eye1)

                val anim =
                    MarginShrinkAnimation(eye, 0, 16, 36f)
                anim.duration = 500
                view.startAnimation(anim)
            }
        }

        override fun afterTextChanged(s: Editable) {
            // Runs HideNewPasswordErrorTask after every change, with no length check, unlike
            // newPasswordWatcher.
            runOnUiThread(HideNewPasswordErrorTask(this@ChangePasswordView))
        }
    }

    var eye1ClickListener: View.OnClickListener     = ToggleOldPasswordVisibility(this)

    var linearClickListener: View.OnClickListener   = BackButtonListener(this)

    var rowOneClickListener: View.OnClickListener   = FocusOldPasswordListener(this)

    var rowTwoClickListener: View.OnClickListener   = FocusNewPasswordListener(this)

    var eye2ClickListener: View.OnClickListener     = ToggleNewPasswordVisibility(this)

    override fun showError(message: String?) {
        // Posted with runOnUiThread, which runs it at once when called on the UI thread and queues
        // it otherwise. A null message is passed on unchanged.
        runOnUiThread(ShowOldPasswordErrorTask(this@ChangePasswordView, message))
    }

    override fun showMessage(message: String?) {
        // Uses ShowNewPasswordErrorTask, so it targets the other row from the one showError
        // targets.
        runOnUiThread(ShowNewPasswordErrorTask(this@ChangePasswordView, message))
    }

    override fun postAction(afterClose: () -> Unit) {
        // The dialog gets afterClose as it stands, and this method does nothing more after show.
        DialogBuilder.factory.create(
            getString("password_recovery"),
            getString("enterSent"),
            afterClose
        ).show()
    }

    override fun showLoading() {

        // Does nothing while isBlocked() is true.
        if (isBlocked()){
            return
        }

        val intent = Intent(this, PasswordRecoveryView::class.java)

        // Opens PasswordRecoveryView for a result with request code 10, after navigationGuard
        // checks the intent for authorization. The result comes back through onActivityResult to
        // the presenter.
        navigationGuard.guardNavigation(
            this,
            BaseActivity.AuthorizationIntentCheck(intent),
            BaseActivity.StartActivityForResultCallback(this, intent, 10)
        )
    }

    /**
     * The panel hooks are no-ops, and isPanelVisible always reports false.
     */
    override fun showPanel(panelHeight: Int) {
        // Empty
    }

    override fun hideLoading() {
        runOnUiThread(HideOldPasswordErrorTask(this@ChangePasswordView))
    }

    override fun hidePanel() {
        // Empty
    }

    override fun hideProgress() {
        runOnUiThread(HideNewPasswordErrorTask(this@ChangePasswordView))
    }

    override fun isPanelVisible(): Boolean {
        return false
    }

    fun isKeyboardShown(): Boolean {
        // Returns false when called before onCreate has created keyboardUtil, because reading an
        // uninitialized lateinit would throw.
        if (!::keyboardUtil.isInitialized) {
            return false
        }
        return keyboardUtil.isKeyboardOpen()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // super runs first. Then the presenter sees every result, including request code 10 from
        // showLoading.
        super.onActivityResult(requestCode, resultCode, data)
        presenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Back and toolbar up both finish first and then apply the exit transition.
        finish()
        applyExitTransition()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The presenter is created before setContentView, so no views exist yet when it is built.
        presenter = ChangePasswordPresenter(this@ChangePasswordView)

        // The theme is applied before the layout is inflated, so the inflated views use it.
        applyTheme(false, defaultTheme)
        setContentView(R.layout.change_password)
        applyWindowColors()

        // Constructed only for its effect on the two rows. The instance is not kept.
        KeyboardDismisser(
            this@ChangePasswordView,
            listOf(
                findViewById<RelativeLayout>(R.id.changePasswordRow1),
                findViewById<RelativeLayout>(R.id.changePasswordRow2)
            ),
            null,
            null
        )

        // From here on, isKeyboardShown reads the keyboard state from this detector.
        keyboardUtil = KeyboardHeightDetector(findViewById<LinearLayout>(R.id.changePasswordRootLayout), this@ChangePasswordView)

        findViewById<TextView>(R.id.errorHeader).visibility = View.GONE
        findViewById<TextView>(R.id.errorRowTwo).visibility = View.GONE

        findViewById<TextView>(R.id.header).text        = getString("forgotPassword")
        findViewById<TextView>(R.id.editTextRow1).text  = getString("old_password")
        findViewById<TextView>(R.id.editTextRow2).text  = getString("newPassword")

        findViewById<TextView>(R.id.text).text          = getString("confirm")

        findViewById<RelativeLayout>(R.id.rootLayout).setOnClickListener(rootClickListener)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setDisplayShowTitleEnabled(true)
            title = getString("changePassword")
        }

        findViewById<LinearLayout>(R.id.back).setOnClickListener(linearClickListener)

        findViewById<RelativeLayout>(R.id.changePasswordRow1).setOnClickListener(rowOneClickListener)
        findViewById<RelativeLayout>(R.id.changePasswordRow2).setOnClickListener(rowTwoClickListener)

        // The eye icons start collapsed; the text watchers animate them open once text is entered
        listOf(
            findViewById<ImageView>(R.id.img_eye1),
            findViewById<ImageView>(R.id.img_eye2)
        ).forEach {it ->

            val params = it.layoutParams as RelativeLayout.LayoutParams

            // The cast assumes each icon's parent is a RelativeLayout and throws
            // ClassCastException otherwise.
            params.leftMargin = 0
            params.rightMargin = 0
            params.width = 0

            // Reassigning layoutParams makes the view apply the changed width and margins.
            it.layoutParams = params
        }

        findViewById<ImageView>(R.id.img_eye1).setOnClickListener(eye1ClickListener)
        findViewById<ImageView>(R.id.img_eye2).setOnClickListener(eye2ClickListener)

        findViewById<EditText>(R.id.input_layout_new_password).addTextChangedListener(newPasswordWatcher)
        // Assigning the array replaces any filters the field already had, so this space-stripping
        // filter is the only one.
        findViewById<EditText>(R.id.input_layout_new_password).filters = arrayOf(
            SpaceStrippingFilter(
                NicknameSpaceCorrector(
                    findViewById<EditText>(R.id.input_layout_new_password),
                    3,
                    null,
                    findViewById<TextView>(R.id.errorRowTwo),
                    null,
                    null
                )
            )
        )

        findViewById<EditText>(R.id.input_layout_old_password).addTextChangedListener(confirmPasswordWatcher)
        // Only the new-password field submits from the keyboard action.
        findViewById<EditText>(R.id.input_layout_new_password).setOnEditorActionListener(
            SubmitOnEditorActionListener(this)
        )
    }

    override fun onSupportNavigateUp(): Boolean {

        finish()

        applyExitTransition()

        // Returning true marks the up navigation as handled.
        return true
    }
}
