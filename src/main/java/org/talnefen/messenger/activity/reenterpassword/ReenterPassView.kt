/*
 * Lets a user whose session was restored log in again by re-entering their password, with the
 * email field filled in by the presenter. The two text watchers cancel any pending login on every
 * edit, and animate the status icons only when a field crosses a validity boundary, using the
 * three Boolean flags to remember the current state. Lifecycle events are forwarded to the
 * presenter, which drives the screen back through the ReenterPassScreen overrides. Those overrides
 * show progress, show dialogs, or leave for the PIN, main or start screen with a cleared task.
 */
package org.talnefen.messenger.activity.reenterpassword

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import app.core.InputValidator
import app.core.ThemeStyleResolver
import app.auth.login.EditTextMarginAnimation
import app.auth.login.EditTextOffsetAnimation
import app.auth.login.ImageSizeAnimation
import app.auth.login.ImageSizeOffsetAnimation
import app.auth.login.PasswordVisibilityToggle
import app.auth.login.ReenterPassConnectListener
import app.auth.login.ReenterPassPresenter
import app.auth.login.ReenterPassPresenterImpl
import app.auth.login.ReenterPassScreen
import app.auth.login.SubmitClickListener
import app.auth.login.WrongAccountDialogRunnable
import app.dialog.DialogBuilder
import app.security.BaseSecureActivity
import app.security.NoLockCondition
import app.security.StartActivityAction

import org.talnefen.messenger.R
import org.talnefen.messenger.activity.MainActivity
import org.talnefen.messenger.activity.navigation.NavigationView
import org.talnefen.messenger.activity.secure.SecureView
import org.talnefen.messenger.view.connectionstatusbar.AnimatedStatusBarView

/**
 * Экран ввода пароля для перезахода после воосстоновления сессии
 *
 */
class ReenterPassView : BaseSecureActivity(), ReenterPassScreen {

    /**
     * Created in onCreate and cleared in onDestroy, so every later callback uses a safe call and
     * does nothing once the activity is destroyed.
     */
    @JvmField var presenter: ReenterPassPresenter? = null

    /**
     * Each flag records whether the matching icon is currently expanded, so a grow or shrink
     * animation starts only on a state change, not on every keystroke.
     */
    var emailIconShown = false
    var passwordValid = false
    var eyeButtonVisible = false

    var eyeClickListener: View.OnClickListener = PasswordVisibilityToggle(this)

    var loginWatcher: TextWatcher? = object : TextWatcher {

        // Any edit to the email invalidates an in-flight login attempt, whether or not the text
        // ends up valid.
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            presenter?.cancelLogin()
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(arg: Editable) {
            // Trimming with `it <= ' '` strips spaces and control characters at both ends,
            // matching what getEmail returns.
            val string = arg.toString().trim { it <= ' ' }
            if (InputValidator.isValidEmail(string)) {
                // Going from invalid to valid collapses the icon to zero width first, then makes
                // it visible and grows it over 500 ms. Typing further valid characters leaves it
                // alone because emailIconShown is already true.
                if (!emailIconShown) {
                    collapseIcon(findViewById<View>(R.id.img_email_right) as ImageView)
                    (findViewById<ImageView>(R.id.img_email_right)).visibility = View.VISIBLE
                    val imageSizeAnimation = ImageSizeAnimation(findViewById<ImageView>(R.id.img_email_right), 10, 10, 12.6f)
                    imageSizeAnimation.duration = 500
                    findViewById<ImageView>(R.id.img_email_right).startAnimation(imageSizeAnimation)
                    emailIconShown = true
                }
            } else if (emailIconShown) {
                // The reverse shrink animation leaves the view VISIBLE; only its size is animated
                // away.
                val imageSizeAnimation = ImageSizeOffsetAnimation(findViewById<ImageView>(R.id.img_email_right), 10, 10, 12.6f)
                imageSizeAnimation.duration = 500
                findViewById<ImageView>(R.id.img_email_right).startAnimation(imageSizeAnimation)
                emailIconShown = false
            }
        }
    }


    var passwordWatcher: TextWatcher? = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            presenter?.cancelLogin()
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // The eye button grows when the field goes from empty to non-empty. The empty branch
            // does not check the flag, so it starts the shrink animation whenever the text is
            // empty after a change.
            if (s.toString().isNotEmpty()) {
                if (!eyeButtonVisible) {
                    (findViewById<View>(R.id.imgbtn_eye) as ImageView).startAnimation(
                            ImageSizeAnimation(findViewById<ImageView>(R.id.imgbtn_eye), 0, 16, 24f).apply { duration = 500 })
                    eyeButtonVisible = true
                }
            } else {
                eyeButtonVisible = false
                (findViewById<View>(R.id.imgbtn_eye) as ImageView).startAnimation(
                        ImageSizeOffsetAnimation(findViewById<ImageView>(R.id.imgbtn_eye), 0, 16, 24f).apply { duration = 500 })
            }
        }

        override fun afterTextChanged(arg: Editable) {
            // The range is 8 to 49 characters inclusive. For example, 7 is invalid, 8 and 49 are
            // valid, and 50 is invalid again.
            if (arg.length in 8 until 50) {
                if (!passwordValid) {
                    (findViewById<View>(R.id.editPassword) as AppCompatEditText).startAnimation(
                            EditTextOffsetAnimation(findViewById<View>(R.id.editPassword) as AppCompatEditText, 16).apply { duration = 500 })
                    // The second size argument depends on whether the eye button is currently
                    // expanded, so the icon is sized to sit beside it or without it.
                    if (eyeButtonVisible) {
                        findViewById<ImageView>(R.id.img_pass_right).startAnimation(ImageSizeAnimation(findViewById<ImageView>(R.id.img_pass_right), 10, 10, 12.6f).apply { duration = 500 })
                    } else {
                        findViewById<ImageView>(R.id.img_pass_right).startAnimation(ImageSizeAnimation(findViewById<ImageView>(R.id.img_pass_right), 10, 16, 12.6f).apply { duration = 500 })
                    }
                    passwordValid = true
                }
            } else {
                // Undoing validity reverses both animations with the same 16 and 10/16 arguments.
                // It always uses the 16 variant for the icon, whatever the eye state.
                if (passwordValid) {
                    findViewById<AppCompatEditText>(R.id.editPassword).startAnimation(
                            EditTextMarginAnimation(findViewById<AppCompatEditText>(R.id.editPassword), 16).apply { duration = 500 })
                    findViewById<ImageView>(R.id.img_pass_right).startAnimation(
                            ImageSizeOffsetAnimation(findViewById<ImageView>(R.id.img_pass_right), 10, 16, 12.6f).apply { duration = 500 })
                    passwordValid = false
                }
            }
        }
    }

    /**
     * Both click listeners receive the activity itself, so they can reach the presenter and fields
     * through it.
     */
    var forgotPasswordListener: View.OnClickListener = SubmitClickListener(this)

    var loginClickListener: View.OnClickListener = ReenterPassConnectListener(this)

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Order matters here. The window flag and theme are applied before super.onCreate, and the
     * layout is set before any findViewById. The presenter exists before listeners are attached,
     * and the icons are collapsed before the watchers can animate them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        secureWindow = false
        super.applyTheme(false, false)

        super.onCreate(savedInstanceState)

        setContentView(R.layout.reenter_pass_layout)

        applyWindowColors()

        presenter = ReenterPassPresenterImpl(this)


        findViewById<TextView>(R.id.password_forgot_connect_button).setOnClickListener(loginClickListener)
        findViewById<TextView>(R.id.password_forgot_forgot_password).setOnClickListener(forgotPasswordListener)

        findViewById<TextView>(R.id.password_forgot_header_name).text = localize("logIn")
        findViewById<AppCompatEditText>(R.id.editLogin).hint = localize("emailTrans")
        findViewById<AppCompatEditText>(R.id.editPassword).hint = localize("password")
        findViewById<TextView>(R.id.password_forgot_connect_button).text = localize("authorization")
        findViewById<TextView>(R.id.password_forgot_forgot_password).text = localize("forgotPassword")

        findViewById<AppCompatEditText>(R.id.editPassword).requestFocus()

        collapseIcon(findViewById<View>(R.id.imgbtn_eye) as ImageView)
        collapseIcon(findViewById<View>(R.id.img_email_right) as ImageView)
        collapseIcon(findViewById<View>(R.id.img_pass_right) as ImageView)

        (findViewById<View>(R.id.editPassword) as AppCompatEditText).addTextChangedListener(passwordWatcher)
        (findViewById<View>(R.id.editLogin) as AppCompatEditText).addTextChangedListener(loginWatcher)

        (findViewById<View>(R.id.imgbtn_eye) as ImageView).setOnClickListener(eyeClickListener)

        // Runs last, so an email supplied through setEmail passes through loginWatcher and shows
        // the check icon if it is valid.
        presenter!!.restoreEmail()
    }

    fun collapseIcon(view: ImageView) {
        // The cast requires the icon's parent to be a RelativeLayout; any other parent throws
        // ClassCastException. Zero width plus zero horizontal margins removes the icon from the
        // row without changing its visibility.
        val params = (view.layoutParams as RelativeLayout.LayoutParams)
        params.width = 0
        params.leftMargin = 0
        params.rightMargin = 0
        view.layoutParams = params
    }

    override fun onDestroy() {
        // The presenter is paused only here, in onDestroy, not in onPause, and is then dropped.
        presenter?.onPause()
        presenter = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        presenter?.onResume()

        // onResume runs after onCreate, so focus ends on the password field.
        findViewById<AppCompatEditText>(R.id.editPassword).requestFocus()

        // A status bar not currently displayed has its container hidden. Expansion is disabled on
        // this screen in either case.
        if (!findViewById<AnimatedStatusBarView>(R.id.connection_status_bar).displayed) {
            findViewById<AnimatedStatusBarView>(R.id.connection_status_bar).hideContainer()
        }
        findViewById<AnimatedStatusBarView>(R.id.connection_status_bar).setExpandAllowed(false)

    }

    override fun onBackPressed() {
        // super is not called, so Back never closes the activity directly; it must go through the
        // leave dialog.
        showLeaveDialog()
    }

    override fun onStart() {
        // The presenter is notified before the superclass on both start and stop.
        presenter?.onStart()
        super.onStart()
    }

    override fun onStop() {
        presenter?.onStop()
        super.onStop()
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {

    }



    override fun showProgress() {
        findViewById<ProgressBar>(R.id.password_forgot_progress).visibility = View.VISIBLE
    }

    /**
     * isEmail is ignored; the same progress bar is hidden either way.
     */
    override fun hideProgress(isEmail: Boolean) {
        findViewById<ProgressBar>(R.id.password_forgot_progress).visibility = View.INVISIBLE
    }


    override fun openPinScreen() {
        val intent = SecureView.createIntent(this)
        // The combined flags start the target screen as the root of a fresh task, so Back cannot
        // return to this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        // Navigation goes through navigationGuard with NoLockCondition rather than calling
        // startActivity directly.
        navigationGuard.guardNavigation(this, NoLockCondition.INSTANCE, StartActivityAction(this, intent))
        finish()
    }

    override fun showWrongAccount() {
        runOnUiThread(WrongAccountDialogRunnable(this))
    }

    override fun hideFieldKeyboards() {
        bindViews(findViewById(R.id.editLogin), findViewById(R.id.editPassword))
    }

    override fun openMainScreen() {
        val intent = Intent(this@ReenterPassView, NavigationView::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        navigationGuard.guardNavigation(this@ReenterPassView, NoLockCondition.INSTANCE, StartActivityAction(this@ReenterPassView, intent))
        finish()
    }

    override fun onLogoutDone() {
        // The result code is set before finishing so the caller can tell a logout happened. finish
        // is called again after navigating, which is harmless on an already finishing activity.
        setResult(110)
        finish()

        val intent = Intent(this@ReenterPassView, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        navigationGuard.guardNavigation(this@ReenterPassView, NoLockCondition.INSTANCE, StartActivityAction(this@ReenterPassView, intent))
        finish()
    }

    override fun setEmail(email: String) {
        findViewById<AppCompatEditText>(R.id.editLogin).setText(email)
    }

    /**
     * The email is trimmed like in loginWatcher, but the password is returned exactly as typed,
     * including surrounding spaces.
     */
    override fun getEmail() = findViewById<AppCompatEditText>(R.id.editLogin).text.toString().trim { it <= ' ' }

    override fun getPassword() = findViewById<AppCompatEditText>(R.id.editPassword).text.toString()

    /**
     * Диалог с автоматическим разлогином, если пользователь подтвердит.
     */
    fun showLeaveDialog() {
        // The dialog cannot be dismissed by tapping outside. The positive button, labelled cancel,
        // only closes it. The negative button asks the presenter to log out, or does nothing if
        // the presenter has already been cleared.
        DialogBuilder(this, ThemeStyleResolver.INSTANCE.getThemeResId()).apply {
            cancelable = false
            title = localize("attention")
            message = localize("dialog_restore_session_password_dialog_description")
            withPositiveButton(localize("cancel"))
            withNegativeButton(localize("dialog_restore_session_password_dialog_leave")) {
                presenter?.onLogout()
            }
        }.show()
    }
}
