/*
 * Handles a click by checking connectivity first: with no connected network the status bar shows
 * OFFLINE, otherwise login starts through the presenter and the field keyboards are hidden.
 */
package app.auth.login

import android.content.Context
import android.net.ConnectivityManager
import android.view.View

import org.talnefen.messenger.R
import org.talnefen.messenger.activity.reenterpassword.ReenterPassView
import org.talnefen.messenger.view.connectionstatusbar.AnimatedStatusBarView
import org.talnefen.messenger.view.connectionstatusbar.EmailConfirmationStatusBarView

internal class ReenterPassConnectListener(private val reenterPassView: ReenterPassView) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Expansion is enabled on every click, before either branch runs.
        reenterPassView.findViewById<AnimatedStatusBarView>(R.id.connection_status_bar).setExpandAllowed(true)

        val connectivityManager = reenterPassView.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when no default network exists; null and not-connected both
        // count as offline.
        val activeNetwork = connectivityManager.activeNetworkInfo

        if (activeNetwork == null || !activeNetwork.isConnected) {
            reenterPassView.findViewById<AnimatedStatusBarView>(R.id.connection_status_bar).showStatus(EmailConfirmationStatusBarView.ConnectionStatus.OFFLINE)
        } else {
            // The presenter is nullable; when it is null login is skipped but the keyboards are
            // still hidden.
            reenterPassView.presenter?.startLogin()
            reenterPassView.hideFieldKeyboards()
        }

    }
}
