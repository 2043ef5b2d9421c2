/*
 * Runs the password-recovery screen, where the user types an email address and asks for a recovery
 * code. onCreate builds a PasswordRecoveryPresenter, sets the screen texts and attaches the stored
 * listeners. The lifecycle, back and home events are passed on to the presenter. Edits in the
 * email field tell the presenter a change is coming, clear any error styling and then refresh the
 * status icon. checkNetworkAndProceed calls the presenter's onSubmit only while a network is
 * connected; otherwise it shows an offline status in the animated status bar.
 */
package org.talnefen.messenger.activity.passwordrecovery

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.ui.SwipeBackActivity
import app.core.ThemeResolver
import app.passwordrecovery.CancelClickListener
import app.passwordrecovery.HideProgressRunnable
import app.passwordrecovery.PasswordRecoveryPresenter
import app.passwordrecovery.PasswordRecoveryPresenterContract
import app.passwordrecovery.PasswordRecoveryView2
import app.passwordrecovery.ShowProgressRunnable
import app.passwordrecovery.SubmitButtonClickListener
import app.passwordrecovery.SubmitClickListener
import app.passwordrecovery.SubmitEditorActionListener
import app.input.spacecheck.fix.SpaceStrippingFilter
import app.input.spacecheck.hint.NicknameSpaceCorrector

import org.talnefen.messenger.R
import org.talnefen.messenger.view.connectionstatusbar.AnimatedStatusBarView
import org.talnefen.messenger.view.connectionstatusbar.EmailConfirmationStatusBarView

class PasswordRecoveryView : SwipeBackActivity(), PasswordRecoveryView2 {
    /**
     * Set in onCreate and cleared in onDestroy; onStop, onResume, onPause, onBackPressed and the
     * home item use it with !!, so they depend on it being set during that span.
     */
    @JvmField var presenter: PasswordRecoveryPresenterContract? = null

    /**
     * Attached to the attachment_button_delete text in onCreate, while the confirm_removal_button
     * gets the next listener.
     */
    var recoverClickListener: View.OnClickListener = SubmitClickListener(this)
    var submitClickListener: View.OnClickListener = SubmitButtonClickListener(this)

    var homeClickListener: View.OnClickListener = CancelClickListener(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        slideable = false
        ThemeResolver.INSTANCE.applyThemeForMode(this, false, false)
        setContentView(R.layout.password_recovery_activity)
        // The watcher, updateIconAction and checkNetworkAndProceed read the presenter through safe
        // calls, so none of them does anything while it is still null.
        this.presenter = PasswordRecoveryPresenter(this)
        this.findViewById<ImageView>(androidx.appcompat.R.id.home).setOnClickListener(this.homeClickListener)
        this.findViewById<ImageView>(androidx.appcompat.R.id.home).contentDescription =
            getString3("scroll_to_bottom")
        this.findViewById<TextView>(R.id.masthead_title).setText(getString3("recovery"))
        this.findViewById<TextView>(R.id.email_confirmation_title)
            .setText(getString3("emailPasswordCodeSent"))
        this.findViewById<EditText>(R.id.email_field).hint = getString3("emailTrans")
        this.findViewById<TextView>(R.id.attachment_button_delete).setText(getString3("toRecover"))
        this.findViewById<Button>(R.id.confirm_removal_button).text = getString3("scroll_to_bottom")
        this.findViewById<Button>(R.id.confirm_removal_button).setOnClickListener(this.submitClickListener)
        this.findViewById<TextView>(R.id.attachment_button_delete).setOnClickListener(this.recoverClickListener)

        val emailField = this.findViewById<EditText>(R.id.email_field)
        // The corrector receives the field, its container, the error text, the status icon and
        // updateIconAction, so it can style the same views that showError and the watcher change.
        val filters = arrayOf<InputFilter>(SpaceStrippingFilter(NicknameSpaceCorrector(this.findViewById(R.id.email_field), 2, this.findViewById(R.id.user_name_input), this.findViewById(R.id.email_field_error_text), this.findViewById(R.id.email_field_status_icon), this.updateIconAction)))
        // Assigning a new array replaces any filters the layout declared, leaving this one as the
        // only filter.
        emailField.filters = filters

        this.findViewById<EditText>(R.id.email_field).addTextChangedListener(emailTextWatcher)
        this.findViewById<EditText>(R.id.email_field).requestFocus()
        // The keyboard's editor action is handled by SubmitEditorActionListener rather than by the
        // button listeners.
        this.findViewById<EditText>(R.id.email_field).setOnEditorActionListener(SubmitEditorActionListener(this))
    }

    override fun onDestroy() {
        // The presenter gets its onDestroy before the reference is dropped, so that call still
        // sees a live view.
        presenter?.let {
            it.onDestroy()
        }
        presenter = null
        super.onDestroy()
    }

    override fun onStart() {
        presenter?.onStart()
        super.onStart()
    }

    override fun onStop() {
        presenter!!.onStop()
        super.onStop()
    }

    override fun onResume() {
        presenter!!.onResume()
        super.onResume()

        // The status bar is shown only if it is not already displayed, so repeated resumes do not
        // display it again.
        val statusBarView = this.findViewById<AnimatedStatusBarView>(R.id.animated_status_bar_view)
        if (!statusBarView.displayed) {
            statusBarView.display()
        }

        // Expansion stays off until checkNetworkAndProceed turns it back on just before it may
        // show the offline status.
        this.findViewById<AnimatedStatusBarView>(R.id.animated_status_bar_view).setExpandAllowed(false)
    }

    override fun onPause() {
        presenter!!.onPause()
        super.onPause()
    }

    override fun setResultCode(resultCode: Int) {
        // Only the code is set; no data intent is sent back.
        setResult(resultCode)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item is reported as handled and none reaches super, but only home closes
        // through the presenter.
        if (android.R.id.home == item.itemId) {
            presenter!!.onClose()
        }
        return true
    }

    override fun hideOverlay() {
        // Both overlay methods post their runnable with runOnUiThread, so the presenter can call
        // them from any thread.
        this.runOnUiThread(ShowProgressRunnable(this))
    }

    override fun setChromeVisible(visible: Boolean) {
        // The same runnable is posted whatever value visible has.
        this.runOnUiThread(HideProgressRunnable(this))
    }

    /**
     * Changes views directly, so it must be called on the UI thread; the watcher's onTextChanged
     * undoes the error background and error text on the next edit.
     */
    override fun showError(errorMessage: String) {
        this.findViewById<TextView>(R.id.email_field_error_text).visibility = View.VISIBLE
        this.findViewById<TextView>(R.id.email_field_error_text).text = errorMessage
        this.findViewById<ConstraintLayout>(R.id.user_name_input).setBackgroundResource(R.drawable.form_field_background_error)
        this.findViewById<ImageView>(R.id.email_field_status_icon).setImageResource(R.drawable.ic_form_error)
        this.findViewById<ImageView>(R.id.email_field_status_icon).visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        presenter!!.refreshScreen()
        super.onBackPressed()
    }

    override fun getEmail(): String {
        var str = this.findViewById<EditText>(R.id.email_field).text.toString()
        var length = str.length - 1
        var index = 0
        var flag = false
        while (index <= length) {
            // Until the first non-blank character is found, the front position is checked; after
            // that, only the back position.
            var item = if (!flag) index else length
            var isWhitespaceOrControl = str[item] <= ' '
            if (!flag) {
                if (!isWhitespaceOrControl) {
                    flag = true
                } else {
                    index++
                }
            } else {
                if (!isWhitespaceOrControl) {
                    break
                }
                length--
            }
        }
        return str.subSequence(index, length + 1).toString()
    }

    fun checkNetworkAndProceed() {
        // Expansion is allowed again here so that an offline status can expand the bar.
        this.findViewById<AnimatedStatusBarView>(R.id.animated_status_bar_view).setExpandAllowed(true)
        val connectivityManager = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
        // A null active network counts as offline.
        val isConnectedNow = activeNetwork?.isConnected == true

        // if online - will proceed
        if (isConnectedNow) {
            presenter?.onSubmit()
        } else {
            this.findViewById<AnimatedStatusBarView>(R.id.animated_status_bar_view).showStatus(
                EmailConfirmationStatusBarView.ConnectionStatus.OFFLINE)
        }
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {}

    /**
     * Shows the OK icon only when the presenter reports an entered email; a null presenter hides
     * the icon.
     */
    val updateIconAction: () -> Unit = {
        if (presenter?.isEmailEntered() == true) {
            this.findViewById<ImageView>(R.id.email_field_status_icon).setImageResource(R.drawable.ic_form_ok)
            this.findViewById<ImageView>(R.id.email_field_status_icon).visibility = View.VISIBLE
        } else {
            this.findViewById<ImageView>(R.id.email_field_status_icon).visibility = View.GONE
        }
    }

    /**
     * Android calls beforeTextChanged, then onTextChanged, then afterTextChanged, so the presenter
     * is told first, the error is cleared next and the icon is updated last.
     */
    var emailTextWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            this@PasswordRecoveryView.updateIconAction()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            presenter?.onEmailChanging()
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            this@PasswordRecoveryView.findViewById<ConstraintLayout>(R.id.user_name_input).setBackgroundResource(R.drawable.form_field_background)
            this@PasswordRecoveryView.findViewById<TextView>(R.id.email_field_error_text).visibility = View.GONE
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
