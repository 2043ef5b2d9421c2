/*
 * Reacts to the pin toggle by notifying the presenter first, then setting panel visibility.
 * Turning it off hides both the pin and fingerprint panels. Turning it on always shows the pin
 * panel and shows the fingerprint panel only when the device passes the fingerprint checks and a
 * presenter is attached.
 */
package app.pelvitra

import android.Manifest
import android.app.KeyguardManager
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.core.hardware.fingerprint.FingerprintManagerCompat

import org.talnefen.messenger.R
import org.talnefen.messenger.activity.pelvitra.PelviTraView

internal class PelviTraCheckListener(private val view: PelviTraView) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        view.presenter?.onPinToggled(isChecked)
        if (!isChecked) {
            view.findViewById<LinearLayout>(R.id.fingerprint_panel).visibility = View.GONE
            view.findViewById<RelativeLayout>(R.id.pincode_panel).visibility = View.GONE
        } else {
            // With no presenter the fingerprint panel keeps whatever visibility it had; only the
            // pin panel is shown.
            view.presenter?.let {
                if (isFingerPrintAvailable(view)) {
                    view.findViewById<LinearLayout>(R.id.fingerprint_panel).visibility = View.VISIBLE
                } else {
                    view.findViewById<LinearLayout>(R.id.fingerprint_panel).visibility = View.GONE
                }
            }
            view.findViewById<RelativeLayout>(R.id.pincode_panel).visibility = View.VISIBLE
        }
    }

    /**
     * Returns true only when hardware is detected, USE_FINGERPRINT is granted, at least one
     * fingerprint is enrolled and the keyguard is secure; the view itself serves as the Context.
     */
    private fun isFingerPrintAvailable(context: Context): Boolean {
        var result = false
        try {
            val fm = FingerprintManagerCompat.from(context)
            // A null keyguard service makes this cast throw, which the catch turns into a false
            // result.
            val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            if (fm.isHardwareDetected) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                    // Both conditions are needed: enrolled fingerprints on a device without a
                    // secure keyguard still leave the panel hidden.
                    if (fm.hasEnrolledFingerprints() && keyguardManager.isKeyguardSecure) {
                        result = true
                    }
                }
            }
        } catch (e: Throwable) {
            // any failure counts as fingerprint not available
        }
        return result
    }
}
