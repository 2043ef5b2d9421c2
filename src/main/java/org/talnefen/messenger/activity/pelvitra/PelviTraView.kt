/*
 * Runs the PIN-code settings screen with three switches: require a PIN, ask for it on return, and
 * use a fingerprint. onCreate builds a PelviTraPresenterImpl, sets the toolbar and texts, attaches
 * the listeners and registers the switches with a TouchSwitchGroup. The fingerprint panel appears
 * only when detected hardware, the USE_FINGERPRINT permission, enrolled fingerprints and a secure
 * keyguard are all present, and both panels hide while the PIN switch is off. PIN setup starts
 * through navigationGuard with request code 24; its result goes to the presenter, and a cancelled
 * setup resets the PIN switch to the presenter's state.
 */
package org.talnefen.messenger.activity.pelvitra

import android.Manifest
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.hardware.fingerprint.FingerprintManagerCompat

import app.pelvitra.PinEnabledListener
import app.pelvitra.PinRequiredListener
import app.pelvitra.PelviTraCheckListener
import app.pelvitra.PelviTraNavigator
import app.pelvitra.PelviTraPresenter
import app.pelvitra.PelviTraPresenterImpl
import app.pelvitra.PelviTraRefresher
import app.pelvitra.PinToggleClickListener
import app.security.BaseActivity
import app.ui.touch.TouchSwitchGroup

import org.talnefen.messenger.R
import org.talnefen.messenger.activity.secure.SecureView

class PelviTraView : BaseActivity(), PelviTraNavigator {

    @JvmField
    var presenter: PelviTraPresenter? = null

    /**
     * Receives the three switches at the end of onCreate, after each already has its listener and
     * its initial state.
     */
    @JvmField
    val switchController = TouchSwitchGroup { }
    @JvmField
    var authorizationAfterResumeListener: CompoundButton.OnCheckedChangeListener =
        PinEnabledListener(this)
    val pinCodeClickListener: View.OnClickListener =
        PinToggleClickListener(this)
    var enablePinCodeListener: CompoundButton.OnCheckedChangeListener =
        PelviTraCheckListener(this)
    var useFingerprintListener: CompoundButton.OnCheckedChangeListener =
        PinRequiredListener(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTheme(false, slideable)
        this.presenter = PelviTraPresenterImpl(this);
        setContentView(R.layout.settings_pincode_activity_new)
        applyWindowColors()

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.title = getString3("pinCodeSettings")
        }

        presenter?.let {
            // onCreate runs on the UI thread, so runOnUiThread runs the refresher at once, before
            // the switch listeners below are attached.
            runOnUiThread(PelviTraRefresher(this))
        }
        findViewById<SwitchCompat>(R.id.toggle_authorization_after_resume).setOnCheckedChangeListener(this.authorizationAfterResumeListener)
        findViewById<SwitchCompat>(R.id.toggle_enable_pincode).setOnCheckedChangeListener(this.enablePinCodeListener)
        findViewById<RelativeLayout>(R.id.pincode_panel).setOnClickListener(this.pinCodeClickListener)
        findViewById<SwitchCompat>(R.id.toggle_use_fingerprint).setText(getString3("turnOnFingerprint"))
        findViewById<SwitchCompat>(R.id.toggle_authorization_after_resume).setText(getString3("ask_pin_on_return"))
        findViewById<TextView>(R.id.pin_setup_auth_note).setText(getString3("authorization_after_resume"))
        findViewById<TextView>(R.id.pin_setup_notice).setText(getString3("block_when_hidden_description"))
        findViewById<SwitchCompat>(R.id.toggle_enable_pincode).setText(getString3("use_pin_code_on_start"))
        presenter?.let { presenter ->
            val fingerprintPossible = try {
                val fm = FingerprintManagerCompat.from(this)
                val km = this.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                val hardwarePresent = fm.isHardwareDetected
                val permissionGood = ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED
                val secured = km.isKeyguardSecure
                hardwarePresent && permissionGood && fm.hasEnrolledFingerprints() && secured
            } catch (ex: Throwable) { false }

            if (fingerprintPossible) {
                // The switch is checked before its listener is attached, so the initial state does
                // not fire PinRequiredListener.
                findViewById<SwitchCompat>(R.id.toggle_use_fingerprint).setChecked(presenter.getPinDefault() == true)
                findViewById<SwitchCompat>(R.id.toggle_use_fingerprint).setOnCheckedChangeListener(this.useFingerprintListener)
                findViewById<LinearLayout>(R.id.fingerprint_panel).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.fingerprint_panel).visibility = View.GONE
            }
        }

        // This can hide the fingerprint panel just shown above, because both panels stay hidden
        // while the PIN switch is off.
        updateFingerprintVisibility()

        switchController.registerSwitches(
            findViewById(R.id.toggle_enable_pincode),
            findViewById(R.id.toggle_authorization_after_resume),
            findViewById(R.id.toggle_use_fingerprint)
        )
    }

    /**
     * Reads only the PIN switch and the device state, never the presenter. With the switch off,
     * both panels hide; with it on, the PIN panel shows and the fingerprint panel follows the same
     * four checks used in onCreate.
     */
    fun updateFingerprintVisibility() {
        val switchChecked = findViewById<SwitchCompat>(R.id.toggle_enable_pincode).isChecked
        if (!switchChecked) {
            findViewById<RelativeLayout>(R.id.pincode_panel).visibility = View.GONE
            findViewById<LinearLayout>(R.id.fingerprint_panel).visibility = View.GONE
        } else {
            val fingerprintPossible = try {
                val fm = FingerprintManagerCompat.from(this)
                val km = this.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                val hardwarePresent = fm.isHardwareDetected
                val permissionGood = ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED
                val fingerprintsEnrolled = fm.hasEnrolledFingerprints()
                val secured = km.isKeyguardSecure
                hardwarePresent && permissionGood && fingerprintsEnrolled && secured
            } catch (ex: Throwable) { false }

            if (fingerprintPossible) {
                findViewById<LinearLayout>(R.id.fingerprint_panel).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.fingerprint_panel).visibility = View.GONE
            }
            findViewById<RelativeLayout>(R.id.pincode_panel).visibility = View.VISIBLE
        }
    }

    override fun onBackPressed() {
        presenter?.refreshScreen()
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (android.R.id.home == item.itemId) {
            // Home is consumed here after the presenter refresh; all other items go to super.
            presenter?.refreshScreen()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showPinSetup() {
        // The setup screen starts only through navigationGuard, with AuthorizationIntentCheck and
        // StartActivityForResultCallback; request code 24 comes back through onActivityResult.
        val intent = SecureView.createIntent(this)
        this.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.no_translation_anim_duration_equal_to_slide_in_anim)
        this.navigationGuard.guardNavigation(this, BaseActivity.AuthorizationIntentCheck(intent), BaseActivity.StartActivityForResultCallback(this, intent, 24))
        this.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.no_translation_anim_duration_equal_to_slide_in_anim)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The presenter sees every result after super, including the PIN setup result for request
        // code 24.
        super.onActivityResult(requestCode, resultCode, data)
        presenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onPinSetupCancelled() {
        // The listener is detached while the switch is reset to the presenter's state, so the
        // reset does not fire PelviTraCheckListener. It is attached again afterwards.
        findViewById<SwitchCompat>(R.id.toggle_enable_pincode).setOnCheckedChangeListener(null)
        findViewById<SwitchCompat>(R.id.toggle_enable_pincode).setChecked(presenter?.isPinRequiredState() == true)
        // The panels are updated to match the restored switch state while the listener is still
        // detached.
        updateFingerprintVisibility()
        findViewById<SwitchCompat>(R.id.toggle_enable_pincode).setOnCheckedChangeListener(this.enablePinCodeListener)
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
